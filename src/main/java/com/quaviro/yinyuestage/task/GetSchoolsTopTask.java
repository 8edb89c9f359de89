package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 学校排行 (118): delivers the HashMap of ResultParser.parseSchoolsTop from the answer's "data".
 */
public class GetSchoolsTopTask extends BaseHttpTask {

    public GetSchoolsTopTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseSchoolsTop(root, "data");
    }
}
