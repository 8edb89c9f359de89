/*
 * Reads the APN of the mobile network from Android's connectivity service.
 */
package com.quaviro.yinyuestage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 移动网络接入点（APN）
 */
public class ApnSettingsUtils {

	/**
	 * 当前移动网络的APN名称（小写），例如"3gnet"、"3gwap"；取不到时为空串
	 */
	public static String currentAPN(Context context) {
		String apn = null;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing connectivity service or mobile network gives null here, which the last
			// line turns into an empty string.
			NetworkInfo info = manager != null ? manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
			if (info != null) {
				apn = info.getExtraInfo();
			}
		}
		return apn == null ? "" : apn.toLowerCase();
	}
}
