package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * 登录 (104): the token of the answer becomes the current one and is saved; delivers YytAuthInfo.
 * 退出登录 (36): the local login data is cleared; delivers the answer's JSONObject.
 */
public class LogInTask extends BaseHttpTask {

    public LogInTask(Context context, HttpUtils httpUtil) {
        super(context, httpUtil);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        if (getRequestCode() == HttpUtils.REQUEST_YYT_LOGIN_OUT) {
            UserDataController.getInstance().logOut();
            return root;
        }
        YytAuthInfo info = saveAuthInfo(root);
        if (info == null) {
            return createError(HttpRequestHelper.NET_EMPTY_DATA);
        }
        return info;
    }

    /**
     * Makes the "access_token" and "uid" of a login or register answer the current login and
     * saves them. Returns null when the answer holds no token.
     */
    static YytAuthInfo saveAuthInfo(JSONObject root) {
        String token = root.optString("access_token");
        if (Utils.isEmpty(token)) {
            return null;
        }
        YytAuthInfo info = new YytAuthInfo();
        info.yytToken = token;
        info.yytUid = root.optLong("uid");
        info.isLogin = true;
        UserDataController.getInstance().setYytToken(info);
        FileController.getInstance().saveYytToken(info);
        return info;
    }
}
