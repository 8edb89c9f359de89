/*
 * Reuses BaseHttpTask for the request and parses the object answer through
 * ResultParser.parseSchools on its "data" field.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 学校和地区 (115): delivers ArrayList<SchoolsItem> from the answer's "data".
 */
public class GetSchoolsTask extends BaseHttpTask {

    public GetSchoolsTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The parser's value is returned as is.
        return ResultParser.parseSchools(root, "data");
    }
}
