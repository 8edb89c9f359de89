/*
 * A PK request whose whole answer object becomes a PkTwoEntity.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * PK (80, 81): delivers PkTwoEntity.
 */
public class GetPkTwoTask extends BaseHttpTask {

    public GetPkTwoTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    /**
     * Both request codes go through this one parser, which is handed the root object, not a "data"
     * field.
     */
    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parsePkTwo(root);
    }
}
