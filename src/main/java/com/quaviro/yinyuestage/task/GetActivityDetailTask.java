/*
 * An activity-detail request run by BaseHttpTask, which checks the network, filters out error
 * answers and reports to the listeners.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 活动详情 (131): delivers ActivityDetailEntity.
 */
public class GetActivityDetailTask extends BaseHttpTask {

    public GetActivityDetailTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Called only for an object answer without an error code, so mResult is already RESULT_OK.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseActivityDetail(root);
    }
}
