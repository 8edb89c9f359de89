package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 发送验证码 (106): delivers the countdown seconds (String) of the answer's "time".
 * 手机注册 (105): logs the new user in like LogInTask; delivers YytAuthInfo.
 */
public class RegisterTask extends BaseHttpTask {

    public RegisterTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        if (getRequestCode() == HttpUtils.REQUEST_SEND_CODE) {
            return root.optString("time");
        }
        YytAuthInfo info = LogInTask.saveAuthInfo(root);
        if (info == null) {
            return createError(HttpRequestHelper.NET_EMPTY_DATA);
        }
        return info;
    }
}
