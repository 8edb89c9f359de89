/*
 * Serves two request codes with one parsing step, which hands the root object and the "data" field
 * name to ResultParser.parseSchoolsAll.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 学校视频 (119) and 精选 (120): delivers ArrayList<SchoolsTopItem> from the answer's "data".
 */
public class GetSchoolsAllTask extends BaseHttpTask {

    public GetSchoolsAllTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The request code is never checked, so both requests are parsed alike.
        return ResultParser.parseSchoolsAll(root, "data");
    }
}
