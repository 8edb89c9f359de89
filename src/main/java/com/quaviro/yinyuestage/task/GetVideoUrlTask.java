/*
 * Reads the play url from the object answer and turns an empty one into an empty-data error
 * instead of a result.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 视频播放地址 (39): delivers the play url (String) from the answer's "url".
 */
public class GetVideoUrlTask extends BaseHttpTask {

    public GetVideoUrlTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        String url = root.optString("url");
        // A missing "url" comes back from optString as an empty string, so it takes this path as
        // well.
        if (Utils.isEmpty(url)) {
            return createError(HttpRequestHelper.NET_EMPTY_DATA);
        }
        return url;
    }
}
