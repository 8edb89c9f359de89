/*
 * A player search request; BaseHttpTask does the fetch and the error handling, and this class only
 * picks the parser.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 搜索歌手 (63-65): delivers PlayerAllEntity.
 */
public class GetAllPlayersTask extends BaseHttpTask {

    public GetAllPlayersTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Receives the root object itself, not a field of it; an error answer never reaches here.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseAllPlays(root);
    }
}
