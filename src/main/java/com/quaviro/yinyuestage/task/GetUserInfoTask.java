package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 个人信息 (24, 25): the parsed UserInfo goes into UserDataController, and the listeners get the
 * user id (Long) to read it from there.
 */
public class GetUserInfoTask extends BaseHttpTask {

    public GetUserInfoTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        UserInfo info = ResultParser.parseUserModel(root);
        if (info == null) {
            return createError(HttpRequestHelper.NET_EMPTY_DATA);
        }
        UserDataController.getInstance().addUser(info);
        return info.getUid();
    }
}
