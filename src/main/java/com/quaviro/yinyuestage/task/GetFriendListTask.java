/*
 * A follow and fan list request in which six request codes share one parser.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 关注和粉丝列表 (40-45): delivers FriendsEntity.
 */
public class GetFriendListTask extends BaseHttpTask {

    public GetFriendListTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * GetFriendShipStagerTask calls the same parseFriends, so both tasks hand their listeners a
     * FriendsEntity.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseFriends(root);
    }
}
