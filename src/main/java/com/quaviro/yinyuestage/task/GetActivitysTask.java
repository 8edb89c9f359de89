/*
 * An activity-header request whose whole JSON object answer is parsed by
 * ResultParser.parserActivityts.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 舞台活动头部 (122): delivers ActivitysEntity.
 */
public class GetActivitysTask extends BaseHttpTask {

    public GetActivitysTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * GetMoreActivitysTask calls this same parser, so both tasks deliver the same entity type.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parserActivityts(root);
    }
}
