/*
 * A works-list request shared by the search, favorites and player-works request codes, all parsed
 * alike.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 作品列表 (60-62 search, 109-111 favorites, 152-154 player works): delivers WorksAllEntity.
 */
public class GetAllTask extends BaseHttpTask {

    public GetAllTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * The request code is not consulted, so every one of these codes is parsed by the same method
     * from the root object.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseAllWorks(root);
    }
}
