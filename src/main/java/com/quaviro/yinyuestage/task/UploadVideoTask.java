/*
 * Passes the JSON object answer of a video upload info request to ResultParser and hands on
 * whatever it builds as the task's result.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 视频上传信息 (91, 138): delivers UpLoadVideoInfoEntity.
 */
public class UploadVideoTask extends BaseHttpTask {

    public UploadVideoTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The whole root is parsed, not a "data" member as several sibling tasks pass.
        return ResultParser.parseUpLoadVideoInfo(root);
    }
}
