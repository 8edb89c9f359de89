/*
 * Keeps the signed-in user's auth info and an in-memory map of user profiles keyed by uid, shared
 * through one lazily created instance. Setting a token also sets the static
 * HttpUtils.OAUTH_BEARER_HEADER, and logOut clears it along with stored messages and
 * FileController's preferences. Token and login queries start a YytOAuthHelper login check when
 * the current info is not marked as logged in.
 */
package com.quaviro.yinyuestage.controller;

import android.content.Context;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.StageAppMain;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.acthelper.YytOAuthHelper;
import com.quaviro.yinyuestage.database.DatabaseManager;
import com.quaviro.yinyuestage.entity.UserData;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtils;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class UserDataController {
	private static volatile UserDataController mInstance;

	/**
	 * Starts as an empty YytAuthInfo rather than null, so isSelf and getSelfInfo can read its uid
	 * before any login.
	 */
	private YytAuthInfo mYytToken = new YytAuthInfo();

	/**
	 * Each uid maps to one UserData, which addUser updates in place rather than replacing.
	 */
	private ConcurrentHashMap<Long, UserData> mUserMap = new ConcurrentHashMap<Long, UserData>();

	private UserDataController() {
	}

	public static UserDataController getInstance() {

		if (mInstance == null) {
			synchronized (UserDataController.class) {
				if (mInstance == null) {
					mInstance = new UserDataController();
				}
			}
		}

		return mInstance;
	}

	public void setYytToken(YytAuthInfo yytToken) {
		LogUtil.i(yytToken.yytUid + ":");
		// The header is "Bearer " plus the raw token, e.g. token abc gives "Bearer abc".
		HttpUtils.OAUTH_BEARER_HEADER = "Bearer " + yytToken.yytToken;
		mYytToken = yytToken;
	}

	public void getAccessToken() {
		// With no token a login check is started instead; otherwise only the header is rebuilt
		// from the stored token.
		if (mYytToken == null || Utils.isEmpty(mYytToken.yytToken)) {
			YytOAuthHelper yytOAuthHelper = new YytOAuthHelper(StageAppMain.mContext);
			yytOAuthHelper.checkLogin();
		} else {
			HttpUtils.OAUTH_BEARER_HEADER = "Bearer " + mYytToken.yytToken;
		}
	}

	public YytAuthInfo getYytToken() {
		if (mYytToken != null && !mYytToken.isLogin) {
			YytOAuthHelper yytHelper = new YytOAuthHelper(StageAppMain.mContext);
			yytHelper.checkLogin();
		}
		return mYytToken;
	}

	public boolean isLogin() {
		boolean result = false;
		if (mYytToken != null) {
			if (!mYytToken.isLogin) {
				YytOAuthHelper yytHelper = new YytOAuthHelper(StageAppMain.mContext);
				yytHelper.checkLogin();
			}
			// Read after checkLogin returns, so it reflects mYytToken.isLogin at that moment.
			result = mYytToken.isLogin;
		}
		return result;
	}

	public boolean isSelf(long uid) {
		// Uid 0 never counts as self, even when no one is logged in and the stored uid is also 0.
		return (0 != uid && uid == mYytToken.yytUid);
	}

	public UserInfo getSelfInfo() {
		if (mYytToken.yytUid != 0 && mUserMap.containsKey(mYytToken.yytUid)) {
			return mUserMap.get(mYytToken.yytUid).userInfo;
		}
		return null;
	}

	public UserInfo getUserInfo(long uid) {
		if (0 != uid && mUserMap.containsKey(uid)) {
			return mUserMap.get(uid).userInfo;
		}
		return null;
	}

	public void addUsers(ArrayList<UserInfo> list) {
		for (UserInfo item : list) {
			addUser(item);
		}
	}

	public void addUser(UserInfo userInfo) {

		// Entries with no uid are ignored; getUid returns a boxed Long, which is checked for null
		// before unboxing.
		if (userInfo != null && userInfo.getUid() != null) {
			long uid = userInfo.getUid();
			LogUtil.i("addUser:" + uid);
			if (mUserMap.containsKey(uid)) {
				UserData userData = mUserMap.get(uid);
				userData.updateUserInfo(userInfo);
			} else {
				UserData userData = new UserData(uid);
				userData.updateUserInfo(userInfo);
				mUserMap.put(uid, userData);
			}
		}
	}

	public boolean isSign(long time) {
		// Returns true when the given time and the device's current time format to the same string
		// under Utils.Format_BIRTH.
		String lastSignDate = Utils.Format_BIRTH.format(new Date(time));
		String curDate = Utils.Format_BIRTH.format(new Date(DeviceInfoUtils.getCurrentTime()));
		LogUtil.i("lastSignDate:" + lastSignDate);
		LogUtil.i("curDate:" + curDate);
		return lastSignDate.equals(curDate);
	}

	public void logOut() {
		// Messages and FileController state go first, then the token and header are reset; the
		// profile map is kept.
		DatabaseManager.getInstance().clearMsg();
		FileController.getInstance().logOut();
		mYytToken = new YytAuthInfo();
		HttpUtils.OAUTH_BEARER_HEADER = "";
	}

	/******************* 用户数据加载 *******************/

	public void loadUserInfo(Context context, ITaskListener listener, long yytUid, boolean useYytUid) {
		TaskHelper.loadUserInfo(context, listener, yytUid, useYytUid);
	}

}
