/*
 * A request for the header of a dynamic's detail page, parsed from the whole answer object.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 动态详情头部 (49): delivers DynamicDetailEntity.
 */
public class GetDynamicHeadTask extends BaseHttpTask {

    public GetDynamicHeadTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Reached only after BaseHttpTask has ruled out an empty body, a parse failure and an
     * error-code answer.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseDynamicDetailHead(root);
    }
}
