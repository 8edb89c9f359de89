/*
 * Overrides the JSONArray form of parseResult, so this task reads an array answer, and hands the
 * whole array to ResultParser.parseTopKeywordList.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONArray;

/**
 * 搜索热词 (85, 86): the answer is an array; delivers TopKeywordListEntity.
 */
public class GetTopKeywordTask extends BaseHttpTask {

    public GetTopKeywordTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONArray root) {
        return ResultParser.parseTopKeywordList(root);
    }
}
