/*
 * Sends a live bullet comment or a gift and delivers the message parsed from the answer.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 直播弹幕 (1003) and 送礼物 (1004): delivers the sent message as GetLiveChatRoomEntity.
 */
public class GetLiveSendGiftTask extends BaseHttpTask {

    public GetLiveSendGiftTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Uses the object overload of parseChatRoomContent, whereas GetLiveChatTask passes it an array
     * answer.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseChatRoomContent(root);
    }
}
