/*
 * Overrides the JSONArray form of parseResult, so the three request codes share one step that
 * hands the whole array to ResultParser.parseWorksDetailMore.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONArray;

/**
 * 作品相关更多 (73-75): the answer is an array; delivers WorksDetailMoreEntity.
 */
public class GetWorksDetailMoreTask extends BaseHttpTask {

    public GetWorksDetailMoreTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONArray root) {
        return ResultParser.parseWorksDetailMore(root);
    }
}
