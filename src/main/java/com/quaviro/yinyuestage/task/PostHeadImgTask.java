/*
 * Both update requests share one parsing step that hands the whole root object to
 * ResultParser.parseEither.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 更新头像/背景视频 (89, 98): delivers EitherEntity.
 */
public class PostHeadImgTask extends BaseHttpTask {

    public PostHeadImgTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseEither(root);
    }
}
