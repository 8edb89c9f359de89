/*
 * A singer message-and-works request whose parser is chosen at run time from the request code.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.acthelper.MsgListHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 歌手的动态和作品: messages (17, 18) deliver ArrayList<MsgItem>, works (19, 20) deliver
 * ArrayList<PlayerWorksItem>, both from the answer's "data".
 */
public class GetPlayerListMsgTask extends BaseHttpTask {

    public GetPlayerListMsgTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // Read from mHttpUtil.mUrlType through getRequestCode, the same code that is later
        // reported to listeners.
        int code = getRequestCode();
        // Only the two works codes take the works parser; every other code, including both message
        // codes, falls through to the message parser below.
        if (code == HttpUtils.REQUEST_STREAM_PLAYER_WORKS || code == HttpUtils.REQUEST_STREAM_PLAYER_WORKS_MORE) {
            return ResultParser.parseWorksList(root, "data");
        }
        // Items are tagged with the fixed player list type, not with a type passed in, unlike in
        // GetMsgListTask.
        return ResultParser.parseMsgList(root, "data", MsgListHelper.PLAYER_CEN_TYPE);
    }
}
