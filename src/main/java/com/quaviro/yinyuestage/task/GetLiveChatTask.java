package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间 (1011, url from the "chat_room_url" parameter): an array answer delivers the messages
 * (ArrayList<GetLiveChatRoomEntity>, null when empty); an object answer with "data" delivers the
 * room as GetLiveChatRoomEntity.
 */
public class GetLiveChatTask extends BaseHttpTask {

    public GetLiveChatTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseChatRoom(root, "data");
    }

    @Override
    protected Object parseResult(JSONArray root) {
        return ResultParser.parseChatRoomContent(root);
    }
}
