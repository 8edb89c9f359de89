/*
 * The like and join requests share one parsing step that hands the whole root object to
 * ResultParser.parseJoinOrLikeResult.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 活动喜欢/参加 (132, 136, 137): delivers JoinOrLikeEventsEntity.
 */
public class LikeActivityTask extends BaseHttpTask {

    public LikeActivityTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseJoinOrLikeResult(root);
    }
}
