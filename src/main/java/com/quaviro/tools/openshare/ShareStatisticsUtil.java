/*
 * Reports a share to the server in two rounds through TaskHelper.shareStatistics. addShareCredit
 * sends the first request with no key and creates a StatisticsListener that keeps the id, platform
 * and data type. When a successful reply of type REQUEST_SHARE_STATIC carries a non-empty "s", the
 * listener sends the same parameters again with that key. It passes itself to that request, so the
 * next reply comes back to it as well. Another round happens only when a reply carries a non-empty
 * "s".
 */
package com.quaviro.tools.openshare;

import android.content.Context;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

import org.json.JSONObject;

/**
 * 分享统计(分享加积分)：先不带s请求(99)取得服务器的key "s"，再带上s请求一次(100)。
 */
public class ShareStatisticsUtil {

	/** 分享的是视频 */
	public static final int SAHRE_DATA_VIDEO_TYPE = 1;

	public static final String SHARE_PLATFORM_SINA = "sina";
	public static final String SHARE_PLATFORM_QQ = "qq";
	public static final String SHARE_PLATFORM_WEIXIN = "weixin";
	public static final String SHARE_PLATFORM_WEIXIN_FRIENDGROUP = "weixin_friendgroup";

	/** 当前分享的内容，由OpenShareHelper在分享前设置 */
	public ShareEntity mShareEntity;

	private Context mContext;

	public ShareStatisticsUtil(Context context) {
		mContext = context;
	}

	/**
	 * @param dataid 分享对象的id
	 * @param platform SHARE_PLATFORM_*
	 * @param type SAHRE_DATA_VIDEO_TYPE等
	 */
	public void addShareCredit(long dataid, String platform, int type) {
		String datatype = getDataType(type);
		TaskHelper.shareStatistics(mContext, new StatisticsListener(dataid, platform, datatype), dataid, platform,
				datatype, null);
	}

	/**
	 * Maps the type code to the data type name the server receives: 1 becomes "video", and any
	 * other value is sent as its decimal text, for example 3 becomes "3".
	 */
	private static String getDataType(int type) {
		switch (type) {
		case SAHRE_DATA_VIDEO_TYPE:
			return "video";
		default:
			return String.valueOf(type);
		}
	}

	/**
	 * 记住一次分享的参数，99返回s后用同样的参数发100
	 */
	private class StatisticsListener implements ITaskListener {
		private long mDataId;
		private String mPlatform;
		private String mDataType;

		StatisticsListener(long dataid, String platform, String datatype) {
			mDataId = dataid;
			mPlatform = platform;
			mDataType = datatype;
		}

		@Override
		public void onTaskFinish(int result, int taskCallBack, Object paramObj) {
			LogUtil.i("share statistics:" + taskCallBack + "," + result);
			// Failed results, other request codes and payloads that are not JSON are only logged.
			if (result == 0 && taskCallBack == HttpUtils.REQUEST_SHARE_STATIC && paramObj instanceof JSONObject) {
				String s = ((JSONObject) paramObj).optString("s");
				// optString returns an empty string for a missing key, so the length check is what
				// prevents the second request.
				if (s != null && s.length() > 0) {
					TaskHelper.shareStatistics(mContext, this, mDataId, mPlatform, mDataType, s);
				}
			}
		}
	}
}
