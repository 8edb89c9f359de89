/*
 * Lists the works of one stager, whose uid and title come from the intent. The first page is
 * requested when the page opens, and a pull either refreshes page one or loads the next page.
 * Every task result ends the pull and loading state. A works result then refreshes the adapter and
 * toggles the no-data panel, and onDestroy clears the helper.
 */
package com.quaviro.stage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.PlayerWorksAdapter;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.PlayerListHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

/**
 * 描述：选手的作品列表。extra id 为选手uid，name 为昵称（标题）。
 * 数据由PlayerListHelper.loadWorksList取得：19 第一页（下拉刷新同样），20 加载更多。
 */
public class PlayerWorksActivity extends BaseActivity {

	private PullToLoadListView mPullView;
	private ListView mListView;
	private PlayerWorksAdapter mAdapter;
	private PlayerListHelper mHelper;
	/**
	 * Read once from the "id" extra; a missing extra gives 0, which the code treats as no stager.
	 */
	private long mUid;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_playerworks);
		mUid = getIntent().getLongExtra("id", 0);
		String name = getIntent().getStringExtra("name");
		if (!Utils.isEmpty(name)) {
			ViewUtils.setTextView(findViewById(R.id.tv_title_mid), name);
		}
		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

		// mHelper must exist before the adapter, which reads its list.
		mHelper = new PlayerListHelper(this, mListener);
		mPullView = (PullToLoadListView) findViewById(R.id.act_playerworks_plv);
		mListView = mPullView.getRefreshableView();
		mAdapter = new PlayerWorksAdapter(this, mHelper);
		mListView.setAdapter(mAdapter);
		mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A negative scrollY means a pull down from the top (page one again); otherwise
				// the pull came from the bottom and the next page is asked for.
				if (mPullView.getScrollY() < 0) {
					mHelper.loadWorksList(true, mUid);
				} else {
					mHelper.loadWorksList(false, mUid);
				}
			}
		});
		// A uid of 0 starts no request (the helper ignores it), so nothing would stop the loading
		// view.
		if (mUid != 0) {
			ctrlLoadingView(true);
			mHelper.loadWorksList(true, mUid);
		} else {
			ViewUtils.setViewState(findViewById(R.id.act_playerworks_rl_nodata), View.VISIBLE);
		}
	}

	@Override
	protected void processTaskFinish(int result, int requestCode, Object obj) {
		super.processTaskFinish(result, requestCode, obj);
		// Runs for every result, failed ones included, so the pull and loading views never stay
		// open after a request ends.
		mPullView.onRefreshComplete();
		ctrlLoadingView(false);
		if (result == 0) {
			if (requestCode == HttpUtils.REQUEST_STREAM_PLAYER_WORKS || requestCode == HttpUtils.REQUEST_STREAM_PLAYER_WORKS_MORE) {
				// The adapter reads the helper's list, which the helper has already updated for
				// this result.
				mAdapter.updateDate();
				// The no-data panel shows whenever getWorksList() is not above 0.
				ViewUtils.setViewState(findViewById(R.id.act_playerworks_rl_nodata),
						mHelper.getWorksList() > 0 ? View.GONE : View.VISIBLE);
			}
		} else {
			StageApp.getMyApplication().showErrorToast(obj);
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
	protected void onDestroy() {
		// Clears the helper's data before the base class finishes destroying the page.
		mHelper.clear();
		super.onDestroy();
	}
}
