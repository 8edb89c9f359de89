/*
 * Two requests share one parsing step, which hands the whole root object to
 * ResultParser.parseEither.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 修改用户资料 (107) and 福利领取资格 (144): delivers EitherEntity.
 */
public class UpdateUserInfoTask extends BaseHttpTask {

    public UpdateUserInfoTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseEither(root);
    }
}
