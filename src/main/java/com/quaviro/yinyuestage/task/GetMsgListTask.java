package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 动态列表 (11-16): delivers ArrayList<MsgItem> from the answer's "data". The list type the
 * request was made for ("from") becomes the type of the items.
 */
public class GetMsgListTask extends BaseHttpTask {
    private int mFrom;

    public GetMsgListTask(Context context, HttpUtils httpUtil, int from) {
        super(context, httpUtil);
        mFrom = from;
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseMsgList(root, "data", mFrom);
    }
}
