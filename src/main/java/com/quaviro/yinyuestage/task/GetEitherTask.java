/*
 * A generic request for ok / message answers, shared by many request codes.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * Answers of the form ok / message (76-78, 82, 88, 97, 145, 149): delivers EitherEntity.
 */
public class GetEitherTask extends BaseHttpTask {

    public GetEitherTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Every code yields the same EitherEntity type, so listeners must switch on the request code
     * they receive.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseEither(root);
    }
}
