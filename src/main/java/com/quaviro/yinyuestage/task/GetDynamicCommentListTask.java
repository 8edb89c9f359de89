/*
 * A dynamic-comment list request that covers three request codes with one parser.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 动态评论列表 (46-48): delivers DynamicCommentsEntity.
 */
public class GetDynamicCommentListTask extends BaseHttpTask {

    public GetDynamicCommentListTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Parses the root object whatever the request code, so all three codes deliver the same entity
     * type.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseDynamicComments(root);
    }
}
