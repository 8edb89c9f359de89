/*
 * Reuses BaseHttpTask for the request and supplies only the parsing step for an object answer,
 * through ResultParser.parseRecWorks.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 推荐作品 (6): delivers ArrayList<RecWorksItem> from the answer's "data".
 */
public class GetRecWorksTask extends BaseHttpTask {

    public GetRecWorksTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The parser's value is returned unchanged as the task's result.
        return ResultParser.parseRecWorks(root, "data");
    }
}
