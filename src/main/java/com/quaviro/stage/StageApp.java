/*
 * Sets up the application at start-up and serves every page as a shared helper. onCreate runs in a
 * fixed order: the base class first, then the request headers built from the app id and install
 * channel, the share keys, and one location request whose result is stored in LocationHelper and
 * FileController. After that, pages reach the instance through getMyApplication for toasts,
 * keyboard control, SD-card and network checks, opening the login or user pages, and leaving the
 * app. exit stops location and closes the activities registered with ViewMain, and the exit dialog
 * calls it when the user confirms.
 */
package com.quaviro.stage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.FollowerPersonalActivity;
import com.quaviro.stage.activity.LoginActivity;
import com.quaviro.stage.activity.PersonalActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.location.LocationHelper;
import com.quaviro.tools.openshare.Config;
import com.quaviro.tools.utils.Base64;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.StageAppMain;
import com.quaviro.yinyuestage.ViewMain;
import com.quaviro.yinyuestage.acthelper.SecurityLinkHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.ErrorInfo;
import com.quaviro.yinyuestage.entity.WeiboParam;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtils;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtilsV1;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * 应用的Application：启动时设置请求头、定位和分享参数；提供全局的Toast、跳转登录/个人页、退出应用等。
 */
public class StageApp extends StageAppMain {

	/** 应用在服务端的app id，也是请求头App-Id */
	public static final String APP_ID = "10211004";
	/** 与APP_ID一起组成Basic认证头，换成服务端分配的值 */
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	/** 分享平台的应用参数，换成各平台分配的值 */
	private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	/**
	 * Scope asked for in the Weibo authorization, passed on through WeiboParam.
	 */
	private static final String WEIBO_SCOPE = "all";
	private static final String TENCENT_APP_ID = "YOUR_QQ_APP_ID";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/** getIsStartPersonal的默认值：按默认规则打开首页页签 */
	private static final int START_DEFAULT = -1;

	/**
	 * Static handle set in the constructor and again in onCreate; pages read it through
	 * getMyApplication, and shown code never clears it.
	 */
	private static StageApp mApp;

	/**
	 * HomeActivity reads this when it is created: 0 opens the personal page, 1 the login page in
	 * the personal tab, anything else the default tab.
	 */
	private int mIsStartPersonal = START_DEFAULT;

	/**
	 * The exit dialog on screen, or null; showExitDialog uses it to refuse a second dialog, and
	 * the dialog's dismiss listener clears it.
	 */
	private ShareAlertDialog mExitDialog;

	public StageApp() {
		super();
		// Set here as well as in onCreate, so the instance can be had as soon as it exists.
		mApp = this;
	}

	public static StageApp getMyApplication() {
		return mApp;
	}

	@Override
	public void onCreate() {
		// StageAppMain stores the application context first; the device info below reads it.
		super.onCreate();
		mApp = this;
		Utils.initDip2px(this);
		initHttpHeaders();
		initShareKey();
		initLocation();
	}

	/**
	 * App-Id、Device-Id、Device-V请求头，网页用的设备信息串，以及Basic认证头
	 */
	private void initHttpHeaders() {
		// The same install channel goes to both device-info builders, so both versions of the
		// device info report one channel.
		String channel = SecurityLinkHelper.getChannel(this);
		DeviceInfoUtils.getDeviceInfo(APP_ID, channel);
		DeviceInfoUtilsV1.getDeviceInfo(APP_ID, channel);
		// Basic credentials are the word Basic followed by the Base64 of "APP_ID:APP_SECRET"; this
		// is a static field, so requests that read it see the value once onCreate has run this.
		HttpUtils.OAUTH_BASIC_HEADER = "Basic " + Base64.encodeToString((APP_ID + ":" + APP_SECRET).getBytes(), 2);
	}

	private void initShareKey() {
		// The Weibo authorization comes back to the site address.
		Config.initShareKey(new WeiboParam(WEIBO_APP_KEY, WEIBO_APP_SECRET, Config.SITE_URL, WEIBO_SCOPE),
				TENCENT_APP_ID, WEIXIN_APP_ID);
	}

	/**
	 * 定位一次，记下省份和城市（上传作品、动态时显示）
	 */
	private void initLocation() {
		final LocationHelper helper = LocationHelper.getInstance();
		helper.initLocation(this);
		// The listener receives each location result and keeps the first one that names a
		// province.
		helper.initLocation(this, new LocationHelper.OnReceiveLocationListener() {
			@Override
			public void onReceive(BDLocation location) {
				// A fix without a province is ignored, and the client keeps trying.
				if (Utils.isEmpty(location.getProvince())) {
					return;
				}
				// The result is stored in the helper, and the province and city are also written
				// through FileController.
				helper.setBdLocation(location);
				helper.setProvince(location.getProvince());
				helper.setCity(location.getCity());
				FileController.getInstance().putLocationProvince(location.getProvince());
				FileController.getInstance().putLocationCity(location.getCity());
				// One fix is enough for the place shown on uploads.
				helper.stopLocation();
			}
		});
		// Started only after the listener is in place, so the first result reaches it.
		helper.startLocation();
	}

	public Context getContext() {
		return this;
	}

	public int getIsStartPersonal() {
		return mIsStartPersonal;
	}

	public void setIsStartPersonal(int isStartPersonal) {
		mIsStartPersonal = isStartPersonal;
	}

	/**
	 * 标题栏的高度，页面内容从它下面开始
	 */
	public int getMarginTop() {
		// Pixel size of the title_height dimension, already scaled to the screen density by
		// getDimensionPixelSize.
		return getResources().getDimensionPixelSize(R.dimen.title_height);
	}

	public boolean isNetValid() {
		return Utils.isNetValid(this);
	}

	/**
	 * SD卡可用时返回true，否则提示没有SD卡
	 */
	public boolean checkSdCard() {
		// On false the user has already seen a warning toast, so a caller only needs to stop.
		if (ImageCacheUtils.sdCardValid()) {
			return true;
		}
		showWarnToast(R.string.no_sdcard);
		return false;
	}

	/**
	 * 弹出或收起输入框的软键盘
	 */
	public void ctrlInputSoft(EditText editText, boolean isShow) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// If the service is unavailable or the field is null, the call does nothing.
		if (imm == null || editText == null) {
			return;
		}
		if (isShow) {
			// The view is focused first, because the input method shows the keyboard only for a
			// focused view.
			editText.requestFocus();
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding goes through the window token, so it works whether or not this field still
			// has focus.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void showOkToast(int resId) {
		showOkToast(getString(resId));
	}

	public void showOkToast(String msg) {
		// Ok, warn and error toasts all end in showToastView, so they look the same.
		showToastView(msg);
	}

	public void showWarnToast(int resId) {
		showWarnToast(getString(resId));
	}

	public void showWarnToast(String msg) {
		showToastView(msg);
	}

	public long showErrorToast(int resId) {
		return showErrorToast(getString(resId));
	}

	/**
	 * 提示错误：ErrorInfo显示其中的提示语，字符串直接显示，其它情况按网络状态提示
	 * @return ErrorInfo的错误码，没有数字错误码时为-1
	 */
	public long showErrorToast(Object error) {
		// Stays -1 unless an ErrorInfo carries a numeric code. For example, error_code "40301"
		// returns 40301, while a null or non-numeric code returns -1, because Long.parseLong
		// throws NumberFormatException for both.
		long errorCode = -1;
		String msg = null;
		if (error instanceof ErrorInfo) {
			ErrorInfo info = (ErrorInfo) error;
			msg = info.getDisplay_message();
			try {
				errorCode = Long.parseLong(info.getError_code());
			} catch (NumberFormatException e) {
				// Codes made on this side (no network, request failed) are not numbers.
			}
		} else if (error instanceof String) {
			msg = (String) error;
		}
		// Anything else falls back to a network message: null, another object, or an ErrorInfo
		// with no display message. The message is net_server_failed when the network is up and
		// net_none when it is down.
		if (Utils.isEmpty(msg)) {
			msg = getString(isNetValid() ? R.string.net_server_failed : R.string.net_none);
		}
		showToastView(msg);
		return errorCode;
	}

	/**
	 * 用R.layout.vw_toast显示短时Toast，需在主线程调用
	 */
	private void showToastView(String msg) {
		// An empty message shows nothing, so no blank toast appears.
		if (Utils.isEmpty(msg)) {
			return;
		}
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// The layout is inflated without a parent; its toast_text view gets the message and then
		// replaces the toast's default view.
		View view = LayoutInflater.from(this).inflate(R.layout.vw_toast, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(msg);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 打开登录页
	 */
	public void gotoLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		startFrom(context, intent);
	}

	/**
	 * 打开用户的主页：自己(已登录)打开个人中心，选手打开SinglePlayerActivity，粉丝打开FansHomeActivity
	 * @param isSelf 是否为当前登录的用户
	 * @param isStager 是否为选手
	 */
	public void gotoPersonInfo(Context context, boolean isSelf, boolean isStager, Long userId, String userName) {
		Intent intent;
		// A self page needs a session. When isSelf is true but nobody is logged in, the public
		// page opens with the given id, as for any other user.
		if (isSelf && UserDataController.getInstance().isLogin()) {
			// No id or name extras are added here.
			intent = new Intent(context, isStager ? PersonalActivity.class : FollowerPersonalActivity.class);
		} else {
			intent = new Intent(context, isStager ? SinglePlayerActivity.class : FansHomeActivity.class);
			// Both pages read the id as a long; FansHomeActivity closes itself when it is 0.
			intent.putExtra(SinglePlayerActivity.PERSON_ID, userId == null ? 0L : userId.longValue());
			intent.putExtra(SinglePlayerActivity.PERSON_NAME, userName);
		}
		startFrom(context, intent);
	}

	private void startFrom(Context context, Intent intent) {
		// A null context falls back to the application, which then gets the new-task flag below.
		if (context == null) {
			context = this;
		}
		if (!(context instanceof Activity)) {
			// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
			// that is not an Activity; without it startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 询问是否退出应用，确定后关闭所有页面
	 */
	public void showExitDialog(final Context context) {
		// A call while the dialog is still showing is ignored, so two exit dialogs are never
		// stacked.
		if (mExitDialog != null && mExitDialog.isShowing()) {
			return;
		}
		mExitDialog = new ShareAlertDialog(context, new BaseDialog.MyDialogListener() {
			@Override
			public boolean onResult(boolean cancel) {
				// Only a confirm leaves the app: exit closes the registered pages, and the given
				// activity is finished as well.
				if (!cancel) {
					exit();
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
				return true;
			}
		}, getString(R.string.exit_app));
		mExitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cleared on every dismissal, whichever button closed the dialog, so the next call
				// builds a new one.
				mExitDialog = null;
			}
		});
		mExitDialog.show();
	}

	/**
	 * 退出应用：停止定位，关闭所有登记的页面
	 */
	public void exit() {
		// Location is stopped first, because the client keeps running until a result with a
		// province arrives.
		LocationHelper.getInstance().stopLocation();
		ViewMain.exitActivities();
	}
}
