/*
 * Shows the signed-in user's feed in a pull-to-load list. The intent extras choose the adapter's
 * type and a "me" flag. PlayerListHelper loads pages with the current user's uid, and
 * processTaskFinish refreshes the adapter and ends the pull animation. Row menus and sharing go
 * through MsgMoreHelper, and results from the detail screen update or remove a row.
 */
package com.quaviro.stage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.PlayerListAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.view.MsgMoreHelper;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.PlayerListHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.DynamicDetailEntity;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

public class SelfMsgListActivity extends BaseFragmentActivity implements ShareOpenFragment.ShareListener {

	/**
	 * Intent extra keys; TYPE is passed to PlayerListAdapter, and FANSPERSONME selects the adapter
	 * constructor that takes the flag.
	 */
	public static String TYPE = "type";
    public static String FANSPERSONME = "ME";
	private PullToLoadListView mPullView = null;
	private ListView mListView = null;
	private PlayerListAdapter mListAdapter;
	private PlayerListHelper mHelper;
	private String mType = "";
	private MsgMoreHelper mMoreWindow;
	private boolean me = false;

	@Override
	protected void initialize(Bundle savedInstanceState) {

		setContentView(R.layout.act_self_msglist);
		if (getIntent() != null) {
			mType = getIntent().getStringExtra(TYPE);
             // me stays false when the extra is absent.
             me = getIntent().getBooleanExtra(FANSPERSONME, false);
		}
		// init creates mPullView and mHelper, so it must run before the refresh listener is set
		// and the first page is loaded.
		init();
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A negative scroll means the list was pulled down from the top, so the first page
				// is reloaded (true); otherwise the next page is loaded (false).
				if (mPullView.getScrollY() < 0) {
					mHelper.loadMsgList(true, UserDataController.getInstance().getYytToken().yytUid);
				} else {
					mHelper.loadMsgList(false, UserDataController.getInstance().getYytToken().yytUid);
				}
			}
		});
		mHelper.loadMsgList(true, UserDataController.getInstance().getYytToken().yytUid);
	}

	private void init() {
		ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "动态");
		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		regWeixinShareBroadcast();
		mMoreWindow = new MsgMoreHelper(this, 2);
		mHelper = new PlayerListHelper(this, mListener);
		mPullView = (PullToLoadListView) findViewById(R.id.lv_msg);
		mListView = mPullView.getRefreshableView();
		LogUtil.e("====type====" + mType);
        if (me) {
            mListAdapter = new PlayerListAdapter(this, mHelper, mHandler, mType,me);
        }else {
            mListAdapter = new PlayerListAdapter(this, mHelper, mHandler, mType);
        }
		mListView.setAdapter(mListAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The superclass runs first. onRefreshComplete is called on success and on failure, so the
	 * pull indicator stops either way.
	 */
	@Override
	protected void processTaskFinish(int what, int taskId, Object object) {
		super.processTaskFinish(what, taskId, object);
		if (what == 0) {
			if (taskId == HttpUtils.REQUEST_STREAM_PLAYER) {
				if (mListAdapter != null) {
					mListAdapter.updateData();
				}
			} else if (taskId == HttpUtils.REQUEST_STREAM_PLAYER_MORE) {
				mListAdapter.updateData();
			}
		} else {
			StageApp.getMyApplication().showErrorToast(object);
		}

		if (mPullView != null) {
			mPullView.onRefreshComplete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode:" + requestCode + ",resultCode:" + resultCode);
		// 微博授权回调
		if (requestCode == OpenShareHelper.WEIBO_REQUEST && mMoreWindow != null) {
			mMoreWindow.setWeiboOauth(requestCode, resultCode, data);
		} else if (requestCode == 14 && data != null) {
			// 动态详情返回: 有内容则更新该条, 否则按位置删除
			DynamicDetailEntity detailEntity = (DynamicDetailEntity) data.getExtras().getSerializable(
					"dynamic_content");
			// Defaults to -1 when the extra is missing, and the pos >= 0 check below then skips
			// removal.
			int pos = data.getIntExtra("dynamic_postion", -1);
			// A returned entity means the row was edited, so it is wrapped in a MsgItem and passed
			// to updateList. With no entity and a valid position, the row at that position is
			// removed.
			if (detailEntity != null) {
				MsgItem item = new MsgItem();
				item.setMsgModel(detailEntity);
				mHelper.updateList(item);
				mListAdapter.updateData();
			} else {
				if (pos >= 0) {
					mHelper.adapterData().remove(pos);
					mListAdapter.updateData();
				}
			}

		}
	}

	/**
	 * Passes a row's button click to MsgMoreHelper along with the item and its position.
	 */
	public void clickBtn(MsgItem item, View view, int position) {
		mMoreWindow.processClick(item, view, position);
	}

	@Override
	public void shareSuccess() {
	}

	/**
	 * An id of 0 hides MsgMoreHelper's share fragment; any other id does nothing.
	 */
	@Override
	public void setShareResult(int id) {
		if (id == 0) {
			FragmentHelper.showOrHideFragment(getSupportFragmentManager(), mMoreWindow.getShareFragment(), false);
		}
	}
}
