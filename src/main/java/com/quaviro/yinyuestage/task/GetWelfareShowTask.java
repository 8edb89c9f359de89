/*
 * Parses the object answer by handing the whole root to ResultParser.parseWelfareShow, whose list
 * holds the shown item in the same list type the welfare list uses.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 福利展示 (143): delivers an ArrayList<WelfareListEntity> of one element.
 */
public class GetWelfareShowTask extends BaseHttpTask {

    public GetWelfareShowTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        return ResultParser.parseWelfareShow(root);
    }
}
