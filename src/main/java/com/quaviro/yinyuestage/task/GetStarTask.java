package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 星星数 (1016): delivers the user's star count (Integer, the answer's "count").
 */
public class GetStarTask extends BaseHttpTask {

    public GetStarTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return Integer.valueOf(root.optInt("count"));
    }
}
