package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.tools.location.LocationHelper;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 行政区域 (3): the division "name" and "code" of the answer are kept in LocationHelper and the
 * preferences; delivers the answer's JSONObject.
 */
public class GetDivisionTask extends BaseHttpTask {

    public GetDivisionTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        String name = root.optString("name");
        String code = root.optString("code");
        if (!Utils.isEmpty(code)) {
            LocationHelper.getInstance().setDivisionName(name);
            LocationHelper.getInstance().setDivisionCode(code);
            FileController.getInstance().putDivision(name, code);
        }
        return root;
    }
}
