/*
 * Overrides the JSONArray form of parseResult for this array answer, serving both request codes
 * with one call to ResultParser.parseWelfareList.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONArray;

/**
 * 福利列表 (142, 156): the answer is an array; delivers ArrayList<WelfareListEntity>.
 */
public class GetWelfareList extends BaseHttpTask {

    public GetWelfareList(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONArray root) {
        return ResultParser.parseWelfareList(root);
    }
}
