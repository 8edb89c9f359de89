/*
 * A home-category request that returns the parsed category list.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 首页分类 (114): delivers ArrayList<ClassifyItem> from the answer's "data".
 */
public class GetClassifyTask extends BaseHttpTask {

    public GetClassifyTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * The list is read from the root's "data" key; the rest of the root is not passed on to the
     * listener.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseClassify(root, "data");
    }
}
