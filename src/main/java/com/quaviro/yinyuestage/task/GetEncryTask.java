/*
 * Fetches the comment encryption string as a GetEncryEntity filled from the answer object.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.GetEncryEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 评论加密串 (87): delivers GetEncryEntity.
 */
public class GetEncryTask extends BaseHttpTask {

    public GetEncryTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * A new entity reads its fields straight from the root object; there is no "data" lookup and
     * the request code is not checked.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        GetEncryEntity entity = new GetEncryEntity();
        entity.parseJson(root);
        return entity;
    }
}
