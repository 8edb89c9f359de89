/*
 * All seven request codes share this one parsing step, which hands the whole root object to
 * ResultParser.parseStageVideoList.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 活动视频列表 (127-130, 133-135): delivers StageVideosEntity.
 */
public class GetStageVideoTask extends BaseHttpTask {

    public GetStageVideoTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The code never branches on the request code.
        return ResultParser.parseStageVideoList(root);
    }
}
