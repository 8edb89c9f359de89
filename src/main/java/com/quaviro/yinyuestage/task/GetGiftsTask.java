/*
 * A live gift list request that returns the gifts found under the answer's "data" key.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播礼物 (1002): delivers ArrayList<GiftInfo> from the answer's "data".
 */
public class GetGiftsTask extends BaseHttpTask {

    public GetGiftsTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Unlike GetGiftPackTask, this task does not store the answer in the database; it only parses
     * and delivers it.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseGift(root, "data");
    }
}
