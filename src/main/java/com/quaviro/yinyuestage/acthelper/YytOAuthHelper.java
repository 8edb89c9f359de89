package com.quaviro.yinyuestage.acthelper;

import android.content.Context;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.YytAuthInfo;

/**
 * 登录状态: the login token is saved by the login and register tasks; checkLogin makes a saved
 * token the current one again (e.g. after the process restarted).
 */
public class YytOAuthHelper {
	private Context mContext;

	public YytOAuthHelper(Context context) {
		mContext = context;
	}

	/**
	 * Does nothing when no token was saved, so the user stays logged out.
	 */
	public void checkLogin() {
		if (mContext == null) {
			return;
		}
		YytAuthInfo info = FileController.getInstance().readYytToken();
		if (info != null && info.isLogin) {
			LogUtil.i("checkLogin:" + info.yytUid);
			UserDataController.getInstance().setYytToken(info);
		}
	}
}
