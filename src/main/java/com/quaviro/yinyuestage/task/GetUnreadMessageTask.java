/*
 * Reuses BaseHttpTask for the request and parses the object answer by handing its whole root to
 * ResultParser.parseUnreadMessageNum.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 未读消息数 (90): delivers UnreadMessageNumEntity.
 */
public class GetUnreadMessageTask extends BaseHttpTask {

    public GetUnreadMessageTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseUnreadMessageNum(root);
    }
}
