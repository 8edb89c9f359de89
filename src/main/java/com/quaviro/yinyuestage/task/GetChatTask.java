package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.ChatItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 私信: the list (31, 32) delivers ArrayList<ChatItem> from the answer's "data"; sending (33)
 * delivers the ChatItem the answer holds.
 */
public class GetChatTask extends BaseHttpTask {

    public GetChatTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        if (getRequestCode() == HttpUtils.REQUEST_CHAT_POST) {
            ChatItem item = new ChatItem();
            item.parseJson(root);
            return item;
        }
        return ResultParser.parseChatList(root, "data");
    }
}
