/*
 * A category-video request; the parser is handed only the name of the outer key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 分类视频 (121): delivers ArrayList<SchoolsTopItem> from "stagerVideos" of the answer's "data" object.
 */
public class GetClassifyVideosTask extends BaseHttpTask {

    public GetClassifyVideosTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Only the outer "data" key is named here; any deeper lookup is left to
     * ResultParser.parseClassifyVideos.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseClassifyVideos(root, "data");
    }
}
