/*
 * A more-activities request parsed the same way as GetActivitysTask.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 更多活动 (123-125): delivers ActivitysEntity.
 */
public class GetMoreActivitysTask extends BaseHttpTask {

    public GetMoreActivitysTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Makes the same parserActivityts call as GetActivitysTask; listeners tell the two results
     * apart only by the request code.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parserActivityts(root);
    }
}
