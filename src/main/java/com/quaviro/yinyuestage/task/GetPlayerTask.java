package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 歌手等级 (116): delivers the HashMap of ResultParser.parsePlayer from the answer's "data".
 */
public class GetPlayerTask extends BaseHttpTask {

    public GetPlayerTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parsePlayer(root, "data");
    }
}
