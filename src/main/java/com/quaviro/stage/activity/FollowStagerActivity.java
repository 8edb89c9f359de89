/*
 * Shows, in a pull-to-load grid, the stagers the logged-in user follows, and pages with an offset
 * equal to the number of items already held. The first load and each pull-down send
 * REQUEST_FRIENDSHIPS_STAGER and replace the list, while a pull-up sends
 * REQUEST_FRIENDSHIPS_STAGER_MORE and appends through insert. Both replies arrive in
 * processTaskFinish, which also ends the pull animation and the loading view.
 */
package com.quaviro.stage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.quaviro.stage.R;
import com.quaviro.stage.adapter.FollowAdapter;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.FriendEntity;
import com.quaviro.yinyuestage.entity.FriendsEntity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadGridView;

import java.util.ArrayList;
import java.util.List;

public class FollowStagerActivity extends BaseActivity {

	private PullToLoadGridView mPullView;
	private GridView mGridView;
	private FollowAdapter mAdapter;
	/**
	 * Taken from the self profile. It stays 0 when there is none.
	 */
	private long mUid;
	/**
	 * Offset for the next load-more request, kept equal to mList.size() after each reply.
	 */
	private int mOffset = 0;
	private ArrayList<FriendEntity> mList = new ArrayList<FriendEntity>();

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_follow);
		ViewUtils.setTextView(findViewById(R.id.tv_title_mid), getString(R.string.already_follow_player));
		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
		mPullView = (PullToLoadGridView) findViewById(R.id.gridview);
		mGridView = mPullView.getRefreshableView();
		mAdapter = new FollowAdapter(this);
		mGridView.setAdapter(mAdapter);

		// 下拉刷新与加载更多的处理
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down restarts from offset 0.
				if (mPullView.getScrollY() < 0) {
					mOffset = 0;// 下拉刷新
					TaskHelper.getFriendShipstager(FollowStagerActivity.this,
							mListener, HttpUtils.REQUEST_FRIENDSHIPS_STAGER,
							mUid, 0);
				} else {
					TaskHelper.getFriendShipstager(FollowStagerActivity.this,
							mListener, HttpUtils.REQUEST_FRIENDSHIPS_STAGER_MORE, mUid, mOffset);
				}
			}
		});
		UserInfo mInfo = UserDataController.getInstance().getSelfInfo();
		// With no self profile, no request is sent and no loading view is shown, so the grid stays
		// empty.
		if (mInfo != null) {
			mUid = mInfo.getUid();
			ctrlLoadingView(true);
			TaskHelper.getFriendShipstager(FollowStagerActivity.this, mListener,
					HttpUtils.REQUEST_FRIENDSHIPS_STAGER, mUid, 0);
		}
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

	@Override
	protected void processTaskFinish(int fromWhere, int type, Object data) {
		super.processTaskFinish(fromWhere, type, data);
		if (fromWhere == 0) {
			if (type == HttpUtils.REQUEST_FRIENDSHIPS_STAGER) {
				if (data instanceof FriendsEntity) {
					FriendsEntity entity = (FriendsEntity) data;
					List<FriendEntity> items = entity.getUsers();
					if (items != null) {
						// A first-page reply replaces the whole list instead of merging into it.
						mList = (ArrayList<FriendEntity>) items;
						mAdapter.setDatas(mList);
						mAdapter.notifyDataSetChanged();
						// For example, 20 returned items make the next load-more request start at
						// offset 20.
						mOffset = mList.size();
						// An empty first page shows the tv_stager hint and hides the grid.
						if (mList != null && mList.size() <= 0) {
							ViewUtils.setViewState(findViewById(R.id.tv_stager),
									View.VISIBLE);
							ViewUtils.setViewState(findViewById(R.id.gridview),
									View.GONE);
						} else {
							ViewUtils.setViewState(findViewById(R.id.tv_stager),
									View.GONE);
							ViewUtils.setViewState(findViewById(R.id.gridview),
									View.VISIBLE);
						}
					}
				} else {// 解析失败的处理
					// A reply that is not a FriendsEntity only ends the pull animation; the list
					// is left unchanged.
					refresh();
				}
			} else if (type == HttpUtils.REQUEST_FRIENDSHIPS_STAGER_MORE) {
				if (data instanceof FriendsEntity) {
					FriendsEntity entity = (FriendsEntity) data;
					List<FriendEntity> items = entity.getUsers();
					if (items != null) {
						// Merged through insert, so duplicates are dropped before the offset is
						// recounted.
						insert((ArrayList<FriendEntity>) items);
						mAdapter.setDatas(mList);
						mAdapter.notifyDataSetChanged();
						mOffset = mList.size();
					}
				} else {// 解析失败的处理
					refresh();
				}
			}
		}
		// Runs for every reply, including failures, so the pull animation always stops.
		refresh();
		ctrlLoadingView(false);
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		if (mPullView != null) {
			mPullView.onRefreshComplete();
		}
	}

	/**
	 * 将服务器返回的value数据加入到List中
	 * 
	 * @param data
	 */
	private ArrayList<FriendEntity> insert(ArrayList<FriendEntity> data) {
		// Appends only items that mList does not already contain, as judged by contains. For
		// example, A,B plus B,C gives A,B,C, so the offset becomes 3. Null or empty data leaves
		// the list unchanged.
		if (data != null && data.size() > 0) {
			if (mList != null) {
				for (FriendEntity item : data) {
					if (!mList.contains(item)) {
						mList.add(item);
					}
				}
			}
			return mList;
		}
		return mList;
	}
}
