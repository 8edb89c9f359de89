/*
 * A like-and-share user list request, with one parser for every request code it serves.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 动态/作品的赞和分享用户 (53-58, 68, 69): delivers DynamicSharesEntity.
 */
public class GetDynamicShareListTask extends BaseHttpTask {

    public GetDynamicShareListTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * The request code is ignored here; listeners tell the like lists from the share lists by the
     * code they receive.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseDynamicShareList(root);
    }
}
