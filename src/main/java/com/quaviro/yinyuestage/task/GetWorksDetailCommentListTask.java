/*
 * Serves the three comment-list request codes with one parsing step that hands the whole root
 * object to ResultParser.parseWorksDetailComments.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 作品评论列表 (70-72): delivers WorksDetailCommentsEntity.
 */
public class GetWorksDetailCommentListTask extends BaseHttpTask {

    public GetWorksDetailCommentListTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseWorksDetailComments(root);
    }
}
