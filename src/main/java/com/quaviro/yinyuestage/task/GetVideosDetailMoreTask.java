/*
 * Reuses BaseHttpTask for the request and parses the detail answer by giving
 * ResultParser.parseVideosDetailMore the root object and the "data" field name.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * mv详情 (148): delivers VideosItemMoreEntity from the answer's "data" object.
 */
public class GetVideosDetailMoreTask extends BaseHttpTask {

    public GetVideosDetailMoreTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseVideosDetailMore(root, "data");
    }
}
