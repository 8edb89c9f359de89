/*
 * A message-count request whose whole answer object is turned into a MsgTogetherCount.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 消息数 (28): delivers MsgTogetherCount.
 */
public class GetMessageCountTask extends BaseHttpTask {

    public GetMessageCountTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Runs only for an object answer without an error code; the counts are read from the root, not
     * from a "data" field.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parserMsgTogetherCount(root);
    }
}
