package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONArray;

/**
 * 明星列表 (action from the caller): the answer is an array; delivers ArrayList<StarListEntity>.
 */
public class GetRecStarTask extends BaseHttpTask {

    public GetRecStarTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONArray root) {
        return ResultParser.parseRecStar(root, "data");
    }
}
