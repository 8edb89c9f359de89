/*
 * Persists the Sina Weibo authorization in a private SharedPreferences file and rebuilds the token
 * object when it is read. initSharedSp must run first; until then every read returns null and
 * every write is dropped. The expiry is stored as an absolute millisecond time, computed on save
 * from the token's remaining seconds and turned back into remaining seconds on load, so a token
 * read later reports less time left.
 */
package com.quaviro.tools.openshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.MyAccessToken;

/**
 * 保存第三方分享的授权信息(SharedPreferences)。使用前须调用initSharedSp。
 */
public class ShareConfig {

	private static final String SP_NAME = "open_share";
	private static final String SINA_TOKEN = "sina_token";
	private static final String SINA_UID = "sina_uid";
	/** 过期时刻(毫秒) */
	private static final String SINA_EXPIRES_TIME = "sina_expires_time";

	private static SharedPreferences mSharedSp;

	/**
	 * Only the first non-null context sets the store, and later calls keep it; the application
	 * context is used so the static field does not hold on to an activity.
	 */
	public static void initSharedSp(Context context) {
		if (mSharedSp == null && context != null) {
			mSharedSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 没有保存过或未初始化时为null。过期的token也会返回，由isSessionValid判断。
	 */
	public static MyAccessToken getSina_token() {
		if (mSharedSp == null) {
			return null;
		}
		String token = mSharedSp.getString(SINA_TOKEN, null);
		if (token == null) {
			return null;
		}
		String uid = mSharedSp.getString(SINA_UID, null);
		// A stored 0 means the expiry was unknown or could not be parsed when the token was saved.
		long expiresTime = mSharedSp.getLong(SINA_EXPIRES_TIME, 0);
		// MyAccessToken取的是剩余秒数，过期时为0或负数，会话即无效
		long expiresIn = expiresTime > 0 ? (expiresTime - System.currentTimeMillis()) / 1000 : 0;
		return new MyAccessToken(token, String.valueOf(expiresIn), uid);
	}

	/**
	 * null清除保存的授权
	 */
	public static void setSina_token(MyAccessToken token) {
		if (mSharedSp == null) {
			return;
		}
		SharedPreferences.Editor editor = mSharedSp.edit();
		if (token == null) {
			editor.remove(SINA_TOKEN);
			editor.remove(SINA_UID);
			editor.remove(SINA_EXPIRES_TIME);
		} else {
			long expiresTime = 0;
			try {
				// Example: expiresIn "7200" saved at time T stores T + 7,200,000 ms; an unparsable
				// value stores 0, which the loader turns back into an expiresIn of 0.
				expiresTime = System.currentTimeMillis() + Long.parseLong(token.getExpiresIn()) * 1000L;
			} catch (NumberFormatException e) {
				expiresTime = 0;
			}
			editor.putString(SINA_TOKEN, token.getSinaToken());
			editor.putString(SINA_UID, token.getUid());
			editor.putLong(SINA_EXPIRES_TIME, expiresTime);
		}
		// commit writes synchronously on the calling thread, so the new values are on disk when
		// this method returns.
		editor.commit();
	}
}
