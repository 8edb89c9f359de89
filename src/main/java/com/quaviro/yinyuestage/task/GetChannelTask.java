/*
 * A live-channel request that fills a new LiveChannelEntity from the answer object.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.LiveChannelEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播频道 (1009, 1010): delivers LiveChannelEntity.
 */
public class GetChannelTask extends BaseHttpTask {

    public GetChannelTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * A new entity is made for each answer and given the whole root; an answer holding the error
     * code goes to createError instead and never gets here.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        LiveChannelEntity entity = new LiveChannelEntity();
        entity.parseJson(root);
        return entity;
    }
}
