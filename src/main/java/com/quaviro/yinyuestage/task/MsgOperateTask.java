/*
 * Sends a like or unlike request and, once an answer is parsed, hands back the operation object it
 * was built with rather than anything from the answer.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.entity.MsgOperation;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 赞 (26) / 取消赞 (27): delivers the MsgOperation the request was made for.
 */
public class MsgOperateTask extends BaseHttpTask {
    private MsgOperation mOperation;

    public MsgOperateTask(Context context, HttpUtils httpUtil, MsgOperation operation) {
        super(context, httpUtil);
        mOperation = operation;
    }

    @Override
    protected Object parseResult(JSONObject root) {
        // The answer body is ignored; only reaching this step matters.
        return mOperation;
    }
}
