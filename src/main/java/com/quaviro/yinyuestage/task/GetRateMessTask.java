/*
 * A judge-review request whose whole answer object becomes a RateMessList.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 评委点评 (126): delivers RateMessList.
 */
public class GetRateMessTask extends BaseHttpTask {

    public GetRateMessTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Called only after the error-code check passes; the root itself is parsed, not a "data"
     * field.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parserRateMessList(root);
    }
}
