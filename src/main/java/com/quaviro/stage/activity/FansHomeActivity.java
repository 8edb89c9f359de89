/*
 * Shows one user's profile header above a pull-to-load list of that user's messages, and lets the
 * viewer follow or unfollow them, send a private message, or open their following and fans lists.
 * initialize reads the target id and name from the intent, starts the list load and builds the
 * header and adapter. When the list reply reaches processTaskFinish, updateDisplay gets the
 * profile from cache or network, and updateUserModel fills the header. Follow and unfollow replies
 * also come through processTaskFinish, which updates the cached UserInfo and the fan count.
 * mHelper, mUserInfo and isFollowing are the state these callbacks share.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.MsgListAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.stage.view.MsgMoreHelper;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.MsgListHelper;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;

public class FansHomeActivity extends BaseFragmentActivity implements
		ShareOpenFragment.ShareListener {

	private UserDataController mController;
	private MsgListHelper mHelper = null;
	private MsgListAdapter mAdapter = null;

	private PullToLoadListView mPullLS;
	private ListView mFansHomeLS;
	private ArrayList<MsgItem> mList;
	/**
	 * Target user id from the person_id extra; it is 0 when the extra is absent, and onStart then
	 * closes the screen.
	 */
	private long mUserId;
	private String mUserName;
	private UserInfo mUserInfo;
	private View headView;

	private TextView rightMsg;
	private TextView mDynamic_fan_num;
	private TextView mNickName;
	private TextView mClass;
	private TextView mDescription;
	private TextView mAttentionNum;
	private TextView mFansNum;
	private TextView mTitleAttention;

	private CircleImageView mTitleIcon;

	private MsgMoreHelper mMoreWindow;

	/**
	 * Starts true and is set by updateDisplay; while it is true, updateUserModel hides the follow
	 * button and the private message button.
	 */
	private boolean mIsMe = true;
	/**
	 * Set when a follow or unfollow request is sent and cleared on either reply, so repeated taps
	 * on the follow button send only one request at a time.
	 */
	private boolean isFollowing = false;
	UserInfo myselfInfo;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_fans_home);

		// The loading view stays up until processTaskFinish calls ctrlLoadingView(false).
		ctrlLoadingView(true);

		mController = UserDataController.getInstance();
		mMoreWindow = new MsgMoreHelper(FansHomeActivity.this, 2);

		Intent mIntent = getIntent();
		if (mIntent != null) {
			mUserId = mIntent.getLongExtra("person_id", 0l);
			mUserName = mIntent.getStringExtra("person_name");
		}

		if (mHelper == null) {
			mHelper = new MsgListHelper(this, mListener);
		}
		// The list request is sent before init creates mAdapter, but processTaskFinish hands the
		// result to mAdapter, so the adapter must exist before the reply is delivered.
		mHelper.loadFansHomeList(false, mUserId);

		// Must be read before init, which uses it to decide whether to hide the private message
		// button.
		myselfInfo = UserDataController.getInstance().getSelfInfo();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A missing person_id gives 0, so the screen closes even though initialize already sent a
		// list request for id 0.
		if (mUserId == 0l) {
			finish();
		}
	}

	/**
	 * Runs after each list reply, so the header is filled only once the first page of messages has
	 * arrived.
	 */
	private void updateDisplay() {
		mIsMe = mController.isSelf(mUserId);
		mUserInfo = mController.getUserInfo(mUserId);
		if (mUserInfo != null) {
			// With a cached profile, the header is drawn at once from the cache and a reload is
			// requested with the flag true.
			UserDataController.getInstance().loadUserInfo(this, mListener,
					mUserId, true);
			updateUserModel();
		} else {
			// With no cached profile, the dialog stays up until processGetUser dismisses it.
			mLoadingDialog.showDialog();// 如果 mUserInfo 为null，表示不在缓存
			UserDataController.getInstance().loadUserInfo(this, mListener,
					mUserId, false);
		}
	}

	/**
	 * Inflates the profile header, wires its click targets to onClick, and attaches it and the
	 * adapter to the pull-to-load list.
	 */
	private void init() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.act_fans_home_top, null);
		ViewUtils.setClickListener(headView.findViewById(R.id.iv_title_left),
				this);
		ViewUtils.setClickListener(headView.findViewById(R.id.tv_title_right),
				this);
		rightMsg = (TextView) headView.findViewById(R.id.tv_title_right_msg);
		// myselfInfo can be null, and then the message button is left visible.
		if (myselfInfo != null) {
			if (myselfInfo.getStager()) {// 隐藏右上方私信发送
				ViewUtils.setViewState(rightMsg, View.INVISIBLE);
			}
		}
		ViewUtils.setClickListener(
				headView.findViewById(R.id.tv_title_right_msg), this);
		ViewUtils.setClickListener(
				headView.findViewById(R.id.personal_center_Attention), this);// 朋友
		ViewUtils.setClickListener(
				headView.findViewById(R.id.personal_center_fans), this);
		mDynamic_fan_num = (TextView) headView
				.findViewById(R.id.dynamic_fan_num);
		mNickName = (TextView) headView.findViewById(R.id.act_personal_tv_intr);
		mClass = (TextView) headView.findViewById(R.id.act_personal_tv_class);
		mDescription = (TextView) headView
				.findViewById(R.id.act_personal_tv_reward);
		mAttentionNum = (TextView) headView
				.findViewById(R.id.personal_center_text_Attention);
		mFansNum = (TextView) headView
				.findViewById(R.id.personal_center_text_fans);
		mTitleAttention = (TextView) headView
				.findViewById(R.id.tv_title_attention);
		ViewUtils.setClickListener(mTitleAttention, this);
		mTitleIcon = (CircleImageView) headView
				.findViewById(R.id.act_personal_civ_head);
		// Shows the name from the intent before the profile arrives, so the header is not blank in
		// the meantime.
		if (!Utils.isEmpty(mUserName)) {
			ViewUtils.setTextView(mNickName, mUserName);
		}

		mPullLS = (PullToLoadListView) findViewById(R.id.fans_home_list);

		mFansHomeLS = mPullLS.getRefreshableView();
		// Passing false makes the header unselectable in the list.
		mFansHomeLS.addHeaderView(headView, null, false);

		mPullLS.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// A negative scroll means the list was pulled down, so the first page is reloaded
				// with false; otherwise the next page is loaded with true.
				if (mPullLS.getScrollY() < 0) {// 往下拉
					mHelper.loadFansHomeList(false, mUserId);
				} else {
					mHelper.loadFansHomeList(true, mUserId);
				}
			}
		});

		mAdapter = new MsgListAdapter(this, mHelper, mHandler);
		mFansHomeLS.setAdapter(mAdapter);
	}

	/**
	 * Needs a non-null mUserInfo, because most of its lines read from it without a check.
	 */
	private void updateUserModel() {

		if (mIsMe) {
			ViewUtils.setViewState(mTitleAttention, View.GONE);
			ViewUtils.setViewState(rightMsg, View.GONE);
		} else {
			ViewUtils.setViewState(mTitleAttention, View.VISIBLE);
			ViewUtils.setClickListener(mTitleAttention, this);
			// The button label depends on the friended flag, and processTaskFinish switches it
			// after each follow or unfollow reply.
			if (ViewUtils.parseBool(mUserInfo.getFriended())) {
				ViewUtils.setTextView(mTitleAttention,
						"\u53d6\u6d88\u5173\u6ce8");
			} else {
				ViewUtils.setTextView(mTitleAttention,
						"\u5173\u6ce8");
			}
		}
		if (!Utils.isEmpty(mUserName)) {
			ViewUtils.setTextView(mNickName, mUserName);
		}
		if (!Utils.isEmpty(mUserInfo.getS_avatar())) {
			FileController.getInstance().loadImage(mTitleIcon,
					mUserInfo.getS_avatar(), 2);
		}

		// A null or negative count is shown as "0". For example, -1 becomes "0" and 15 becomes
		// "15".
		if (mUserInfo.getStatusCount() != null
				&& mUserInfo.getStatusCount().intValue() >= 0) {
			mDynamic_fan_num.setText(mUserInfo.getStatusCount() + "");
		} else {
			mDynamic_fan_num.setText("0");
		}
		if (mUserInfo.getDescription() != null) {
			ViewUtils.setTextView(mDescription, mUserInfo.getDescription());
		}
		ViewUtils.setViewState(mClass, View.VISIBLE);
		// An empty level type falls back to "lv0".
		if (!Utils.isEmpty(mUserInfo.getLevelType())) {
			ViewUtils.setTextView(mClass, mUserInfo.getLevelType());

		} else {
			ViewUtils.setTextView(mClass, "lv0");
		}
		if (mUserInfo.getFansCount() != null) {
			ViewUtils.setTextView(mFansNum, mUserInfo.getFansCount());
		}
		if (mUserInfo.getFriendsCount() != null) {
			ViewUtils.setTextView(mAttentionNum, mUserInfo.getFriendsCount());
		}
	}

	@Override
	protected void processGetUser(int fromWhere, boolean isForce, Object result) {
		super.processGetUser(fromWhere, isForce, result);
		if (fromWhere == 0 && result != null && result instanceof Long) {
			mUserId = (Long) result;
			mUserInfo = mController.getUserInfo(mUserId);
			updateUserModel();
		}
		mLoadingDialog.dismiss();
	}

	@Override
	protected void processTaskFinish(int fromWhere, int type, Object data) {
		super.processTaskFinish(fromWhere, type, data);
		if (fromWhere == 0) {
			if (type == HttpUtils.REQUEST_STREAM_PLAYER) {
				// Replaces the adapter data with the reply and then triggers the profile load.
				mList = (ArrayList<MsgItem>) data;
				mAdapter.data(mList);
				updateDisplay();
			} else if (type == HttpUtils.REQUEST_ADD_FOLLOW) {
				isFollowing = false;
				mUserInfo.setFriended(true);
				// The fan count is a string. For example, "12" is parsed, incremented and stored
				// as "13", and addUser puts the changed profile back in the shared cache.
				mUserInfo.setFansCount(String.valueOf(ViewUtils.parseInt(mUserInfo.getFansCount()) + 1));
				ViewUtils.setTextView(mFansNum, mUserInfo.getFansCount());
				UserDataController.getInstance().addUser(mUserInfo);
				mTitleAttention.setText("\u53d6\u6d88\u5173\u6ce8");
				StageApp.getMyApplication().showOkToast(R.string.follow_ok);
			} else if (type == HttpUtils.REQUEST_UNDO_FOLLOW) {
				isFollowing = false;
				mUserInfo.setFriended(false);
				// Same as the follow case, but "12" becomes "11".
				mUserInfo.setFansCount(String.valueOf(ViewUtils.parseInt(mUserInfo.getFansCount()) - 1));
				ViewUtils.setTextView(mFansNum, mUserInfo.getFansCount());
				UserDataController.getInstance().addUser(mUserInfo);
				mTitleAttention.setText("\u5173\u6ce8");
				StageApp.getMyApplication().showOkToast(R.string.unfollow_ok);
			}
		} else {
			// Every failure path also clears isFollowing, so the button can send a request again.
			if (type == HttpUtils.REQUEST_ADD_FOLLOW) {
				StageApp.getMyApplication().showOkToast(R.string.follow_fail);
				isFollowing = false;
			} else if (type == HttpUtils.REQUEST_UNDO_FOLLOW) {
				StageApp.getMyApplication().showOkToast(R.string.unfollow_fail);
				isFollowing = false;
			} else {
				StageApp.getMyApplication().showErrorToast(data);
			}
		}
		// Both branches end the loading view and the pull animation, including after failures.
		ctrlLoadingView(false);
		if (mPullLS != null) {
			mPullLS.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both entries open AttentionActivity for the same uid and differ only in the index extra:
		// 0 here and 1 for the fans entry.
		case R.id.personal_center_Attention:
			if (mUserInfo != null) {
				Intent attentionIntent = new Intent(this,
						AttentionActivity.class);
				attentionIntent.putExtra("id", mUserInfo.getUid());
				attentionIntent.putExtra("index", 0);
				startActivity(attentionIntent);
			}
			break;
		case R.id.personal_center_fans:
			if (mUserInfo != null) {
				Intent fansIntent = new Intent(this, AttentionActivity.class);
				fansIntent.putExtra("id", mUserInfo.getUid());
				fansIntent.putExtra("index", 1);
				startActivity(fansIntent);
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_title_attention:
			// A viewer who is not logged in is sent to login and no request is made.
			if (!UserDataController.getInstance().isLogin()) {
				StageApp.getMyApplication().gotoLogin(this);
				break;
			}
			if (!isFollowing) {
				isFollowing = true;
				// Passes the current friended state, and the reply type, add or undo follow, then
				// decides how processTaskFinish updates the header.
				boolean bool = ViewUtils.parseBool(mUserInfo.getFriended());
				TaskHelper.followUser(this, mListener, mUserInfo.getUid(), bool);
			}
			break;
		case R.id.tv_title_right_msg:
			if (!UserDataController.getInstance().isLogin()) {
				StageApp.getMyApplication().gotoLogin(this);
				break;
			}
			Intent mIntent = new Intent(FansHomeActivity.this,
					ChatSecretActivity.class);
			// Forwards the id and name from the intent, and adds the avatar only once the profile
			// has loaded.
			mIntent.putExtra("person_id", mUserId);
			mIntent.putExtra("person_name", mUserName);
			if (mUserInfo != null) {
				mIntent.putExtra("person_avatar", mUserInfo.getS_avatar());
			}
			startActivity(mIntent);
			break;
		}
	}

	/**
	 * Builds a helper again if onDestroy has cleared it, then loads the general message list for
	 * the given type rather than the fans-home list.
	 */
	public void setRefresh(int type) {
		if (mHelper == null) {
			mHelper = new MsgListHelper(this, mListener);
		}
		mHelper.loadMsgList(false, type);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the helper and sets it to null, so a later setRefresh builds a fresh one.
		if (mHelper != null) {
			mHelper.clear();
			mHelper = null;
		}
	}

	/**
	 * Hands a list row's button press, with its item and view, to the more-actions window.
	 */
	public void clickBtn(MsgItem item, View v, int whichBtn) {
		mMoreWindow.processClick(item, v, whichBtn);
	}

	@Override
	public void setShareResult(int result) {
		// A result of 0 hides the share fragment; any other value leaves it as it is.
		if (result == 0) {
			FragmentHelper.showOrHideFragment(
					getSupportFragmentManager(),
					mMoreWindow.getShareFragment(), false);
		}
	}

	@Override
	public void shareSuccess() {
	}

}
