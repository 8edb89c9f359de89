/*
 * A followed-singer request that reuses the friend-list parser instead of having its own.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 关注的歌手 (95, 96): delivers FriendsEntity.
 */
public class GetFriendShipStagerTask extends BaseHttpTask {

    public GetFriendShipStagerTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Makes the same call as GetFriendListTask.parseResult; only the request code reported to
     * listeners tells the two apart.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseFriends(root);
    }
}
