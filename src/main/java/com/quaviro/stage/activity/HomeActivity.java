/*
 * Hosts the main screen as an ActivityGroup, where each bottom-bar button starts a child activity
 * through the LocalActivityManager under a tab tag, and showView puts that child's decor view into
 * the tabcontent frame and marks the matching button as pressed. onCreate picks the first tab from
 * the application's start-personal flag and the login state, then starts push binding and two
 * update checks, and registers three receivers that show or hide the bar or exit the app. Results
 * of requests arrive in onTaskFinish and are posted through mHandler. An enforced update sets
 * mIsInUpdate, which makes onClick ignore tab presses until the download is started.
 */
package com.quaviro.stage.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.service.UpdateService;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.SecurityLinkHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.UpdateInfo;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.utils.UtilsHelper;

public class HomeActivity extends ActivityGroup implements View.OnClickListener, ITaskListener {

	/**
	 * Tags passed to LocalActivityManager.startActivity, which keeps one child per tag, and
	 * compared in showView to decide which button shows its pressed icon.
	 */
	private static final String TAB_HOME = "tab_home";
	private static final String TAB_SQUARE = "tab_square"; //广场里面包含活动，排行
	private static final String TAB_RESULT = "tab_result"; //赛况
	private static final String TAB_SEARCH = "tab_search";
	private static final String TAB_PPERSON = "tab_person";

	public static String TAB_PERSONAL = "start_tab_personal";
	/**
	 * Set true only by processUpdate for an enforced update, and cleared for an optional one or
	 * when the download service is started.
	 */
	public static boolean SHOW_VERSION_DIALOG = false;  //当前是否显示更新dialog

	private ShareAlertDialog mUpdateDlg = null;
	/**
	 * True while an enforced update is pending; onClick returns at once while it is set.
	 */
	private boolean mIsInUpdate = false;

	/**
	 * Cached account of the logged-in user, set by getUserInfo and re-read when the account
	 * request finishes; displayView reads its follower count to choose the first tab.
	 */
	private UserInfo mUserInfo;

	private LocalActivityManager mActivityManager;

	private ImageView mHomeView;
	private ImageView mSquareView;
	public RelativeLayout mUploadView;
	private ImageView mResultView;
	/**
	 * Bound to iv_home_pk, this button opens the personal tab (TAB_PPERSON) and gets its pressed
	 * icon for that tag.
	 */
	private ImageView mHotfaceView;
	private ImageView mSearchView;

	private FrameLayout mContainer;

	/**
	 * Kept in fields so onDestroy can unregister the same instances that were registered.
	 */
	private TabBarReceiver mShowBarReceiver;
	private TabBarReceiver mHideBarReceiver;
	private HideDialogReceiver mHideDialogReceiver;

	/**
	 * Created in onCreate, so Runnables posted from onTaskFinish run on the thread that created
	 * the activity.
	 */
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		Utils.initDip2px(this);
		LogUtil.i("onCreate");
		// Only warns; startup continues without a network.
		if (!UtilsHelper.isNetValid()) {
			StageApp.getMyApplication().showWarnToast(R.string.net_none);
		}
		mActivityManager = this.getLocalActivityManager();
		mHandler = new Handler();

		// The frame that holds the decor view of whichever child activity is current.
		mContainer = (FrameLayout) this.findViewById(android.R.id.tabcontent);

		mHomeView = (ImageView) this.findViewById(R.id.iv_home_dynamic);
		mSquareView = (ImageView) this.findViewById(R.id.iv_home_square);
		mResultView = (ImageView) this.findViewById(R.id.iv_home_results);
		mSearchView = (ImageView) findViewById(R.id.iv_home_search);
		mHotfaceView = (ImageView) this.findViewById(R.id.iv_home_pk);

		ViewUtils.setClickListener(mHomeView, this);
		ViewUtils.setClickListener(mSquareView, this);
		ViewUtils.setClickListener(mResultView, this);
		ViewUtils.setClickListener(mHotfaceView, this);
		ViewUtils.setClickListener(mSearchView, this);

		// Must run after mActivityManager and the views above are set, since it starts a child and
		// highlights a button.
		displayView();
		initPush();
		updateVersion();

		regShowBarBroadCast();
		regHideBarBroadCast();
		regHideDialogReceiver();
	}

	/**
	 * Both bar receivers are TabBarReceiver instances, each with a filter for one action;
	 * onReceive branches on the action name.
	 */
	private void regShowBarBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseFragmentActivity.SHOW_BAR_ACTION);
		mShowBarReceiver = new TabBarReceiver();
		registerReceiver(mShowBarReceiver, filter);
	}

	private void regHideBarBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseFragmentActivity.HIDE_BAR_ACTION);
		mHideBarReceiver = new TabBarReceiver();
		registerReceiver(mHideBarReceiver, filter);
	}

	private void regHideDialogReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseFragmentActivity.HIDE_VERSION_DIALOG_ACTION);
		mHideDialogReceiver = new HideDialogReceiver();
		registerReceiver(mHideDialogReceiver, filter);	
	}

	/*
	 * 初始化push
	 */
	private void initPush() {
		LogUtil.i("connect gt");
		// Skipped while BaseActivity.CLIENTID is empty, so no binding is made until a client id
		// exists.
		if (!Utils.isEmpty(BaseActivity.CLIENTID)) {
			LogUtil.e("bindApns in home:" + BaseActivity.CLIENTID);
			TaskHelper.bindApns(this, this, "gt-" + BaseActivity.CLIENTID);
		}
	}

	/*
	 * 更新版本
	 */
	private void updateVersion() {
		// Two checks run: the library update agent, allowed on any network, and
		// TaskHelper.checkUpdate, whose REQUEST_CHECK_UPDATE result onTaskFinish handles.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		TaskHelper.checkUpdate(this, this, StageApp.APP_ID);
	}

	/*
	 * 恢复默认的tab状态
	 */
	private void displayView() {
		LogUtil.i("is login" + UserDataController.getInstance().isLogin());
		// getUserInfo runs first so mUserInfo may already hold cached data for the follower check
		// in the last branch.
		if (UserDataController.getInstance().isLogin()) {
			getUserInfo();
		}
		// Flag 0 shows the personal page for a logged-in user, flag 1 shows login, and any other
		// value shows messages or the square.
		if (StageApp.getMyApplication().getIsStartPersonal() == 0) { //判断是否应该开启个人页面
			UserInfo userInfo;
			// With flag 0 and no login, no child is started and only the tab bar is shown.
			if (UserDataController.getInstance().isLogin()) {
				userInfo = UserDataController.getInstance().getSelfInfo();
				// With no self info the method returns here, so no child is shown and
				// ctrlTabBarView is not reached.
				if (userInfo == null)
					return;

				Intent intent;
				if (userInfo.getStager()) {
					intent = new Intent(this.getApplicationContext(), PersonalActivity.class);
				} else {
					intent = new Intent(this.getApplicationContext(), FollowerPersonalActivity.class);
				}

				Window w = mActivityManager.startActivity(TAB_PPERSON, intent);
				showView(w.getDecorView(), TAB_PPERSON);
			}
		} else if (StageApp.getMyApplication().getIsStartPersonal() == 1) {
			Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
			Window w = mActivityManager.startActivity(TAB_PPERSON, intent);
			showView(w.getDecorView(), TAB_PPERSON);
		} else {
			// follower_num is parsed from text: "3" opens MsgListActivity under TAB_HOME, while
			// "0" or a null mUserInfo opens SquaresActivity.
			if (mUserInfo != null && ViewUtils.parseInt(mUserInfo.getFollower_num()) > 0) {
				Intent intent = new Intent(this.getApplicationContext(), MsgListActivity.class);
				Window w = mActivityManager.startActivity(TAB_HOME, intent);
				showView(w.getDecorView(), TAB_HOME);
			} else {
				Intent intent = new Intent(this.getApplicationContext(), SquaresActivity.class);
				Window w = mActivityManager.startActivity(TAB_SQUARE, intent);
				showView(w.getDecorView(), TAB_SQUARE);
			}
		}
		ctrlTabBarView(true);
	}

	/**
	 * Starts loading the account with this activity as listener, then returns what the controller
	 * holds for that id at call time; onTaskFinish re-reads it when REQUEST_USER_ACCOUNT finishes.
	 */
	private UserInfo getUserInfo() {
		long userId = UserDataController.getInstance().getYytToken().yytUid;
		UserDataController.getInstance().loadUserInfo(this.getApplicationContext(), this, userId, false);
		mUserInfo = UserDataController.getInstance().getUserInfo(userId);
		return mUserInfo;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i("onStart");
		SecurityLinkHelper helper = new SecurityLinkHelper();
		helper.initSecurity("10211004");
	}

	/**
	 * 当activity重调用时, 显示与该消息相关的界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("onNewIntent");
		Window w;
		// Only the message_activity extra is handled: "player_type" and "fans_type" are copied
		// into the static MsgListActivity.QUE_STATUS before the child starts, and any other
		// non-empty value opens the message list with QUE_STATUS left unchanged.
		if (intent != null) {
			String bundle = intent.getStringExtra("message_activity");
			if (!Utils.isEmpty(bundle)) {
				Intent mintent = new Intent(this.getApplicationContext(), MsgListActivity.class);
				mintent.putExtra("msg_list", "goto_msglist");
				if ("player_type".equals(bundle)) {
					MsgListActivity.QUE_STATUS = "player_type";
				} else if ("fans_type".equals(bundle)) {
					MsgListActivity.QUE_STATUS = "fans_type";
				}
				w = mActivityManager.startActivity(TAB_HOME, mintent);
				showView(w.getDecorView(), TAB_HOME);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShowBarReceiver != null) {
			unregisterReceiver(mShowBarReceiver);
		}
		if (mHideBarReceiver != null) {
			unregisterReceiver(mHideBarReceiver);
		}
		if (mHideDialogReceiver != null) {
			unregisterReceiver(mHideDialogReceiver);
		}
	}

	/**
	 * Swaps the shown child view, then sets the icon of every button: the pressed image for the
	 * one matching tag and the normal image for the rest, so a known tag leaves exactly one button
	 * highlighted. Analytics events fire only for the home, square and result tabs.
	 */
	protected void showView(View view, String tag) {
		mContainer.removeAllViews();
		mContainer.addView(view);
		if (TAB_HOME.equals(tag)) {
			ViewUtils.setImageResource(mHomeView, R.drawable.home_dynamic_p);
			MobclickAgent.onEvent(this, "moment", "动态");
		} else {
			ViewUtils.setImageResource(mHomeView, R.drawable.home_dynamic);
		}
		if (TAB_SQUARE.equals(tag)) {
			ViewUtils.setImageResource(mSquareView, R.drawable.home_square_p);
			MobclickAgent.onEvent(this, "square", "广场");
		} else {
			ViewUtils.setImageResource(mSquareView, R.drawable.home_square);
		}
		if (TAB_RESULT.equals(tag)) {
			ViewUtils.setImageResource(mResultView, R.drawable.home_results_p);
			MobclickAgent.onEvent(this, "match_situation", "赛况");
		} else {
			ViewUtils.setImageResource(mResultView, R.drawable.home_results);
		}
		if (TAB_SEARCH.equals(tag)) {
			ViewUtils.setImageResource(mSearchView, R.drawable.home_search_p);
		} else {
			ViewUtils.setImageResource(mSearchView, R.drawable.home_search);
		}
		if (TAB_PPERSON.equals(tag)) {
			ViewUtils.setImageResource(mHotfaceView, R.drawable.home_personal_p);
		} else {
			ViewUtils.setImageResource(mHotfaceView, R.drawable.home_personal);
		}

	}

	/**
	 * Shows or hides the toolbar and its divider line together; called by displayView, by the
	 * account result and by TabBarReceiver.
	 */
	private void ctrlTabBarView(boolean show) {
		if (show) {
			ViewUtils.setViewState(this.findViewById(R.id.ll_toolbar), View.VISIBLE);
			ViewUtils.setViewState(this.findViewById(R.id.iv_toolbar_line), View.VISIBLE);
		} else {
			ViewUtils.setViewState(this.findViewById(R.id.ll_toolbar), View.GONE);
			ViewUtils.setViewState(this.findViewById(R.id.iv_toolbar_line), View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every tab press is ignored while an enforced update is pending.
		if (mIsInUpdate)
			return;
		Intent intent;
		Window w;
		switch (v.getId()) {
			case R.id.iv_home_dynamic:
				intent = new Intent(this.getApplicationContext(), MsgListActivity.class);
				w = mActivityManager.startActivity(TAB_HOME, intent);

				showView(w.getDecorView(), TAB_HOME);
				break;
			case R.id.iv_home_square:
				intent = new Intent(this.getApplicationContext(), SquaresActivity.class);
				w = mActivityManager.startActivity(TAB_SQUARE, intent);
				showView(w.getDecorView(), TAB_SQUARE);
				break;
			case R.id.iv_home_results:
				intent = new Intent(this.getApplicationContext(), ResultsActivity.class);
				w = mActivityManager.startActivity(TAB_RESULT, intent);
				showView(w.getDecorView(), TAB_RESULT);
				break;
			case R.id.iv_home_search:
				intent = new Intent(this.getApplicationContext(), SearchResultActivity.class);
				w = mActivityManager.startActivity(TAB_SEARCH, intent);
				showView(w.getDecorView(), TAB_SEARCH);
				break;
			case R.id.iv_home_pk:
				// A logged-in user without self info goes to login; otherwise getStager() picks
				// PersonalActivity or FollowerPersonalActivity, all under TAB_PPERSON.
				if (UserDataController.getInstance().isLogin()) {
					if (UserDataController.getInstance().getSelfInfo() == null) {
						intent = new Intent(this.getApplicationContext(), LoginActivity.class);
					} else if (UserDataController.getInstance().getSelfInfo().getStager()) {
						intent = new Intent(this.getApplicationContext(), PersonalActivity.class);
					} else {
						intent = new Intent(this.getApplicationContext(), FollowerPersonalActivity.class);
					}
					w = mActivityManager.startActivity(TAB_PPERSON, intent);
					showView(w.getDecorView(), TAB_PPERSON);
				} else {
					intent = new Intent(this.getApplicationContext(), LoginActivity.class);
					w = mActivityManager.startActivity(TAB_PPERSON, intent);
					showView(w.getDecorView(), TAB_PPERSON);
				}
				break;
		}
	}

	@Override
	public void onTaskFinish(final int result, final int request, final Object entity) {
		// The work is posted to mHandler so the UI changes run on the thread that created the
		// activity; only a result of 0 is acted on.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					if (request == HttpUtils.REQUEST_USER_ACCOUNT) {
						//更新个人信息
						if (entity != null && entity instanceof Long) {
							long userId = (Long) entity;
							mUserInfo = UserDataController.getInstance().getUserInfo(userId);
							ctrlTabBarView(true);
						}
					} else if (request == HttpUtils.REQUEST_CHECK_UPDATE) {
						if (result == 0) {
							// An entity that is not UpdateInfo reaches processUpdate with null
							// info, which does nothing. Equal versions skip the dialog; otherwise
							// isEnforce decides, e.g. current "1.2", new "1.3", enforce false
							// gives the optional dialog.
							if (!(entity instanceof UpdateInfo)) {
								processUpdate(false, null);
							} else {
								UpdateInfo info = (UpdateInfo) entity;
								if (!info.getCurrentVersion().equals(info.getNewVersion()) && info.isEnforce()) {
									processUpdate(true, info); //强制更新
								} else if (!info.getCurrentVersion().equals(info.getNewVersion()) && !info.isEnforce()) {
									processUpdate(false, info);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 处理更新请求
	 * @param silent     是否强制更新
	 * @param info
	 */
	private void processUpdate(boolean silent, UpdateInfo info) {
		// Here silent means enforced: it blocks tab clicks and raises SHOW_VERSION_DIALOG, while
		// an optional update clears both before the dialog is shown.
		if (info != null) {
			if (silent) {
				mIsInUpdate = true;
				SHOW_VERSION_DIALOG = true;
			} else {
				mIsInUpdate = false;
				SHOW_VERSION_DIALOG = false;
			}
			showUpdateDialog(silent, info);
		}
	}

	/**
	 * 显示升级提示对话框
	 * @param silent
	 */
	private void showUpdateDialog(boolean silent, UpdateInfo info) {
		if (info != null) {
			// Turns escaped line breaks in the server text into real newlines, longest escape
			// first: for a\\nb, replacing the two-character \n first would leave a\ plus a newline
			// plus b, while this order gives a, newline, b.
			String content = info.getMessage().replace("\\\\n", "\n").replace("\\\n", "\n").replace("\\n", "\n");
			String alert = new StringBuilder(getString(R.string.app_name)).append(" V").append(info.getNewVersion()).append(" ")
					.append(getString(R.string.update_exist)).toString();
			// The dialog is built once and kept, so later calls reuse the first call's mode and
			// text; for an enforced update, cancelling it exits the application.
			if (mUpdateDlg == null) {
				if (silent) {
					mUpdateDlg = new ShareAlertDialog(this, new AlertDialogListener(info), 2, alert, content);
					mUpdateDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							StageApp.getMyApplication().exit();
						}
					});
				} else {
					mUpdateDlg = new ShareAlertDialog(this, new AlertDialogListener(info), 1, alert, content);
				}
			}
			// Avoids calling show again on a dialog that is already visible.
			if (!mUpdateDlg.isShowing()) {
				mUpdateDlg.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit dialog and is consumed; other keys go on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StageApp.getMyApplication().showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirming with a usable SD card clears both update flags and starts UpdateService with the
	 * UpdateInfo. Cancelling, or having no card, leaves the flags as they were, so an enforced
	 * update keeps blocking tab clicks.
	 */
	class AlertDialogListener implements BaseDialog.MyDialogListener {

		private UpdateInfo mInfo;

		public AlertDialogListener(UpdateInfo info) {
			mInfo = info;
		}

		@Override
		public boolean onResult(boolean cancel) {
			if (!cancel && StageApp.getMyApplication().checkSdCard()) {
				mIsInUpdate = false;
				SHOW_VERSION_DIALOG = false;
				Intent intent = new Intent();
				intent.putExtra("UpdateInfo", mInfo);
				intent.setClass(HomeActivity.this, UpdateService.class);
				startService(intent);
			}
			return true;
		}
	}

	/**
	 * Handles both bar actions; any other action is ignored.
	 */
	class TabBarReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("onReceive:" + intent.getAction());
			if (intent.getAction().equals(BaseFragmentActivity.SHOW_BAR_ACTION)) {
				ctrlTabBarView(true);
			} else if (intent.getAction().equals(BaseFragmentActivity.HIDE_BAR_ACTION)) {
				ctrlTabBarView(false);
			}
		}
	}

	/*
	 * 收到隐藏版本对话框的广播时退出程序
	 */
	class HideDialogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i("onReceive:" + intent.getAction());
			if (intent.getAction().equals(BaseFragmentActivity.HIDE_VERSION_DIALOG_ACTION)) {
				StageApp.getMyApplication().exit();
			}
		}
	}
}
