/*
 * Parses the timeline answer with the shared message-list parser, reading its "data" field.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.acthelper.MsgListHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 用户的足迹时间轴 (17): delivers ArrayList<MsgItem> from the answer's "data".
 */
public class GetUserTimeLineListTask extends BaseHttpTask {

    public GetUserTimeLineListTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The third argument, MsgListHelper.PLAYER_CEN_TYPE, is fixed here for every answer this
        // task parses.
        return ResultParser.parseMsgList(root, "data", MsgListHelper.PLAYER_CEN_TYPE);
    }
}
