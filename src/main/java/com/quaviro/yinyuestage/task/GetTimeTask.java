/*
 * Reads the server time from the object answer and rejects any value that isn't positive.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 服务器时间 (2): delivers the server time (Long, ms) from the answer's "time".
 */
public class GetTimeTask extends BaseHttpTask {

    public GetTimeTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        long time = root.optLong("time");
        // optLong gives 0 when "time" is missing or not a number, so that case and any negative
        // value both become NET_EMPTY_DATA.
        if (time <= 0) {
            return createError(HttpRequestHelper.NET_EMPTY_DATA);
        }
        return Long.valueOf(time);
    }
}
