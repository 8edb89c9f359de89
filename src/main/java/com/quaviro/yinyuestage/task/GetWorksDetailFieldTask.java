/*
 * Reuses BaseHttpTask for the request and parses the answer by handing the whole root object to
 * ResultParser.parseWorksDetailField.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 作品详情字段 (67): delivers WorksDetailFieldEntity.
 */
public class GetWorksDetailFieldTask extends BaseHttpTask {

    public GetWorksDetailFieldTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseWorksDetailField(root);
    }
}
