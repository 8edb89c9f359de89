package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播在线人数 (1012) and 离开直播 (1013): delivers the online count (Integer, the answer's
 * "count").
 */
public class GetLiveOnlineCountTask extends BaseHttpTask {

    public GetLiveOnlineCountTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return Integer.valueOf(root.optInt("count"));
    }
}
