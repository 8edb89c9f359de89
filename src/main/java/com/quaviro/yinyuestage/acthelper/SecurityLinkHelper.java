package com.quaviro.yinyuestage.acthelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtils;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtilsV1;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.utils.UtilsHelper;

/**
 * 安全链接: sets up the device values sent with every request and keeps the server time (the
 * "tt" and "pp" values) in step; video links get the same values as parameters.
 */
public class SecurityLinkHelper implements ITaskListener {
	/** meta-data of the manifest that names the release channel */
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * Sets up DeviceInfoUtils with the app id (only the first call counts) and asks the server
	 * time, which DeviceInfoUtils then keeps running.
	 */
	public void initSecurity(String appId) {
		Context context = UtilsHelper.getContext();
		String channel = getChannel(context);
		DeviceInfoUtils.getDeviceInfo(appId, channel);
		DeviceInfoUtilsV1.getDeviceInfo(appId, channel);
		TaskHelper.getSecurityTime(context, this);
	}

	/**
	 * 渠道号取自manifest的meta-data UMENG_CHANNEL，没有时为空串
	 */
	public static String getChannel(Context context) {
		String channel = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
				channel = String.valueOf(info.metaData.get(CHANNEL_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("getChannel - " + e);
		}
		return channel;
	}

	@Override
	public void onTaskFinish(int result, int taskCallBack, Object paramObj) {
		if (result == 0 && paramObj instanceof Long) {
			DeviceInfoUtils.setTime((Long) paramObj);
		}
	}

	/**
	 * Adds the encrypted server time ("tt") and its check value ("pp") to a video url. The url is
	 * returned as it is while it is empty or the server time is not known yet.
	 */
	public static String getVideoUrl(String url) {
		if (Utils.isEmpty(url) || DeviceInfoUtils.getCurrentTime() == 0) {
			return url;
		}
		StringBuilder builder = new StringBuilder(url);
		builder.append(url.contains("?") ? "&" : "?");
		builder.append("tt=").append(Uri.encode(DeviceInfoUtils.getTime()));
		builder.append("&pp=").append(Uri.encode(DeviceInfoUtils.getPp()));
		return builder.toString();
	}
}
