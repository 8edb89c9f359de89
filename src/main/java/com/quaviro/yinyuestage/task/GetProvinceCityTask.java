/*
 * A request for the regions that have singers, which delivers the names under the answer's "data"
 * key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 有歌手的地区 (150): delivers ArrayList<String> from the answer's "data".
 */
public class GetProvinceCityTask extends BaseHttpTask {

    public GetProvinceCityTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Only object answers are parsed here; a bare array answer would bypass ResultParser and reach
     * listeners unparsed.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseProvinceCity(root, "data");
    }
}
