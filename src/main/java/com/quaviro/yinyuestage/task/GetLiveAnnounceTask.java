/*
 * A live announcement and anchor-ranking request; answers for both codes are read into the same
 * entity.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.LiveAnnounceEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播公告 (1000) and 主播排行 (1014): delivers LiveAnnounceEntity.
 */
public class GetLiveAnnounceTask extends BaseHttpTask {

    public GetLiveAnnounceTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * The request code is not checked, so a listener must use the code it receives to know which
     * of the two answers the entity holds.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        LiveAnnounceEntity entity = new LiveAnnounceEntity();
        entity.parseJson(root);
        return entity;
    }
}
