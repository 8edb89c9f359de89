/*
 * Reuses BaseHttpTask for the request and parses the object answer by handing its whole root to
 * ResultParser.parseResults.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 选手排名 (50-52): delivers ResultsEntity.
 */
public class GetResultsList extends BaseHttpTask {

    public GetResultsList(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // No field is picked out here; the parser reads the root itself.
        return ResultParser.parseResults(root);
    }
}
