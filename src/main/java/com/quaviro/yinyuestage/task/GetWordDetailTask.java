/*
 * Reuses BaseHttpTask for the request and parses the work-detail answer by handing the whole root
 * object to ResultParser.parseWorksDetail.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 作品详情 (66): delivers WorksDetailEntity.
 */
public class GetWordDetailTask extends BaseHttpTask {

    public GetWordDetailTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseWorksDetail(root);
    }
}
