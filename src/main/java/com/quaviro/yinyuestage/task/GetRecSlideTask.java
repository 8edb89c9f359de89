/*
 * A recommended-slideshow request that delivers the slides under the answer's "data" key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 推荐轮播 (4): delivers ArrayList<RecSlideItem> from the answer's "data".
 */
public class GetRecSlideTask extends BaseHttpTask {

    public GetRecSlideTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Listeners get whatever this returns, null included, with RESULT_OK; if it throws, the catch
     * in parseBody turns the answer into a NET_FAILED error instead.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseRecSlide(root, "data");
    }
}
