/*
 * One parsing step serves both request codes; the whole root object goes to
 * ResultParser.parseSuggestList, with no field picked out here.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 搜索建议 (83, 84): delivers SuggestEntity.
 */
public class GetSearchSuggestTask extends BaseHttpTask {

    public GetSearchSuggestTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseSuggestList(root);
    }
}
