/*
 * A live works-library request that delivers the videos parsed from the answer's "data" key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播作品库 (1006): delivers ArrayList<LiveVideoInfo> from the answer's "data".
 */
public class GetLiveVideosTask extends BaseHttpTask {

    public GetLiveVideosTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Only object answers are parsed here; an array answer falls through to BaseHttpTask and
     * reaches listeners unparsed.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseVideos(root, "data");
    }
}
