/*
 * A personal-homepage works request that delivers the works under the answer's "data" key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 个人主页的作品 (19, 20): delivers ArrayList<RecWorksItem> from the answer's "data".
 */
public class GetPersonWorkListTask extends BaseHttpTask {

    public GetPersonWorkListTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Uses parsePersonWorksList, not the parseWorksList that GetPlayerListMsgTask uses for works,
     * so the two tasks parse works lists with different ResultParser methods.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parsePersonWorksList(root, "data");
    }
}
