/*
 * Serves both list request codes with one parsing step, giving ResultParser.parseVideosItemMore
 * the root object and the "data" field name.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * mv列表 (146, 147): delivers ArrayList<VideosItemMoreEntity> from the answer's "data".
 */
public class GetVideosItemMoreTask extends BaseHttpTask {

    public GetVideosItemMoreTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseVideosItemMore(root, "data");
    }
}
