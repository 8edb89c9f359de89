package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.SignInData;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 签到 (22) and 签到状态 (23): delivers SignInData.
 */
public class SignInTask extends BaseHttpTask {

    public SignInTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        SignInData data = new SignInData();
        data.parseJson(root);
        return data;
    }
}
