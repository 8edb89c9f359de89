/*
 * Builds a fresh SendVideoCommentEntity for each answer and lets the entity read its own fields
 * from the root object, without ResultParser.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.SendVideoCommentEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 发表作品评论 (79): delivers SendVideoCommentEntity.
 */
public class SendVideoCommentTask extends BaseHttpTask {

    public SendVideoCommentTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        SendVideoCommentEntity entity = new SendVideoCommentEntity();
        // Nothing here checks what parseJson found, so the entity is returned as filled.
        entity.parseJson(root);
        return entity;
    }
}
