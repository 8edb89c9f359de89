/*
 * A recommended-singer request that delivers the singers under the answer's "data" key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 推荐歌手 (5): delivers ArrayList<RecPlayerItem> from the answer's "data".
 */
public class GetRecPlayerTask extends BaseHttpTask {

    public GetRecPlayerTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Runs on the background thread inside doInBackground, so the parser must not touch views.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseRecPlayer(root, "data");
    }
}
