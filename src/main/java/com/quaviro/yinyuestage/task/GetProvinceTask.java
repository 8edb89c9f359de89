/*
 * A province singer request that delivers the singers listed under the answer's "data" key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 省份歌手 (117, 151): delivers ArrayList<BsasePlayItem> from the answer's "data".
 */
public class GetProvinceTask extends BaseHttpTask {

    public GetProvinceTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * The same parser serves both request codes; the request code is not consulted here.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseProvince(root, "data");
    }
}
