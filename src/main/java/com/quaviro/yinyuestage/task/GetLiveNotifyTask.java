package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播提醒 (1001 add, 1015 check): delivers whether the notice is set (Boolean, the answer's
 * "notice").
 */
public class GetLiveNotifyTask extends BaseHttpTask {

    public GetLiveNotifyTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return Boolean.valueOf(root.optBoolean("notice"));
    }
}
