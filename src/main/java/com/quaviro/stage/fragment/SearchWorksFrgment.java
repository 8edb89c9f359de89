/*
 * Searches for video works by keyword and shows them in a pull-to-load list, asking
 * TaskHelper.getAll for pages with soType "video". It follows the same flow as the player search.
 * initialize or searchGo starts the first search, a pull from the top reloads from zero, and a
 * pull from the bottom asks for the page at mWorkOffset. processTaskFinish then builds, replaces
 * or extends the adapter's list by task code. Unlike the player search, refresh and load-more end
 * the pull state when there is no keyword, and they create the adapter when none exists yet. A
 * failed task shows an error toast. The LoadingListener interface declared here is also used by
 * SearchPlayersFragment.
 */
package com.quaviro.stage.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.MoreVideoAdapter;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.entity.WorksAllEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

public class SearchWorksFrgment extends BaseFragment {
	private String KeyWord;
	private String soType = "video";
	private Context mContext;
	private View mMainView;
	private PullToLoadListView mPlv;
	private ListView mLv;

	/**
	 * Number of rows loaded so far; it is both the start of the next page request and the input to
	 * the full-page test.
	 */
	private int mWorkOffset = 0;
	private MoreVideoAdapter mWorksAdapter;

	private LoadingListener mLoadingListener;

	@Override
	protected View initialize(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.frg_workscomment, container,
				false);
		mContext = getActivity();
		mPlv = (PullToLoadListView) mMainView.findViewById(R.id.frg_plv);
		mLv = mPlv.getRefreshableView();
		mPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 获取网络连接
				ConnectivityManager manager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {// 有网络连接
					// 下拉刷新
					if (mPlv.getScrollY() < 0) {
						mWorkOffset = 0;
						// Without a keyword there is nothing to reload, and processTaskFinish will
						// not run, so the pull state is ended directly.
						if (KeyWord != null)
							TaskHelper.getAll(mContext, mListener,
									HttpUtils.REQUEST_ALLWORKS_LIST_UPDATE, true, KeyWord,
									soType, "", "", mWorkOffset);
						else
							mPlv.onRefreshComplete();

					} else {
						// 加载更多（每页20条）
						if (mWorkOffset % 20 == 0) {
							// The next page is asked only while the offset is a multiple of 20.
							// For example, 20 rows pass, and 27 rows end paging with a toast.
							if (KeyWord != null)
								TaskHelper.getAll(mContext, mListener,
										HttpUtils.REQUEST_ALLWORKS_LIST_MORE, true,
										KeyWord, soType, "", "", mWorkOffset);
							else
								mPlv.onRefreshComplete();
						} else {
							Toast.makeText(mContext,
									getString(R.string.no_more_data),
									Toast.LENGTH_SHORT).show();
							mPlv.onRefreshComplete();
						}

					}
				} else {// 无网络连接
					mPlv.onRefreshComplete();
				}

			}
		});
		// Starts a search whose keyword was set before the view was created.
		if (KeyWord != null) {
			if (mLoadingListener != null) {
				mLoadingListener.showLoading();
			}
			mWorkOffset = 0;
			TaskHelper.getAll(mContext, mListener, HttpUtils.REQUEST_ALLWORKS_LIST,
					true, KeyWord, soType, "", "", mWorkOffset);
		}

		return mMainView;
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	public void setKeyWord(String skeyWord) {
		KeyWord = skeyWord;
	}

	public void searchGo(String skeyWord) {
		// A null term or the same term apart from letter case causes no request. mContext and
		// mListener must be ready, so the view has to be built first.
		if (skeyWord != null && !skeyWord.equalsIgnoreCase(KeyWord)) {
			// The keyword is stored before the request so that later refresh and load-more calls
			// use the new term.
			setKeyWord(skeyWord);
			if (KeyWord != null) {
				if (mLoadingListener != null) {
					mLoadingListener.showLoading();
				}
				mWorkOffset = 0;
				TaskHelper.getAll(mContext, mListener,
						HttpUtils.REQUEST_ALLWORKS_LIST, true, KeyWord, soType, "",
						"", mWorkOffset);
			}
		}
	}

	// 请求码：60 首次搜索，61 下拉刷新，62 加载更多
	@Override
	protected void processTaskFinish(int state, int task, Object obj) {
		if (mLoadingListener != null) {
			mLoadingListener.dismissLoading();
		}
		// Runs for every result, so the pull state never stays open after a request finishes.
		mPlv.onRefreshComplete();
		if (state == 0) {
			if (task == HttpUtils.REQUEST_ALLWORKS_LIST) {
				if (obj != null && obj instanceof WorksAllEntity) {
					WorksAllEntity mWorkAllEntity = (WorksAllEntity) obj;
					if (mWorkAllEntity != null
							&& mWorkAllEntity.getData() != null) {
						// For example, a first page of 20 gives an offset of 20, which lets the
						// next pull-up request the page at 20.
						mWorkOffset = mWorkAllEntity.getData().size();
						if (mWorkOffset <= 0)
							StageApp
									.getMyApplication()
									.showErrorToast(
											mContext
													.getString(R.string.search_no_content));
						mWorksAdapter = new MoreVideoAdapter(mContext,
								mWorkAllEntity.getData());
						mLv.setAdapter(mWorksAdapter);
					} else {
						StageApp.getMyApplication().showErrorToast(
								mContext.getString(R.string.search_no_content));
					}
				}
			} else if (task == HttpUtils.REQUEST_ALLWORKS_LIST_UPDATE) {
				if (obj != null && obj instanceof WorksAllEntity) {
					WorksAllEntity mWorkAllEntity = (WorksAllEntity) obj;
					if (mWorkAllEntity != null
							&& mWorkAllEntity.getData() != null) {
						mWorkOffset = mWorkAllEntity.getData().size();
						if (mWorkOffset <= 0)
							StageApp
									.getMyApplication()
									.showErrorToast(
											mContext
													.getString(R.string.search_no_content));
						// A refresh can arrive before any first search result, so the adapter is
						// created on demand instead of being required.
						if (mWorksAdapter != null) {
							mWorksAdapter.list = mWorkAllEntity.getData();
						} else {
							mWorksAdapter = new MoreVideoAdapter(mContext,
									mWorkAllEntity.getData());
							mLv.setAdapter(mWorksAdapter);
						}
						mWorksAdapter.notifyDataSetChanged();
					} else {
						StageApp.getMyApplication().showErrorToast(
								mContext.getString(R.string.search_no_content));
					}
				}
			} else if (task == HttpUtils.REQUEST_ALLWORKS_LIST_MORE) {
				if (obj != null && obj instanceof WorksAllEntity) {
					WorksAllEntity mWorkAllEntity = (WorksAllEntity) obj;
					if (mWorkAllEntity != null
							&& mWorkAllEntity.getData() != null) {
						// The offset grows by the size of each extra page: 20 + 8 gives 28, and 28
						// % 20 != 0, so the next pull-up shows the no-more-data toast.
						mWorkOffset += mWorkAllEntity.getData().size();
						if (mWorksAdapter != null
								&& mWorksAdapter.list != null) {
							mWorksAdapter.list.addAll(mWorkAllEntity.getData());
						} else {
							mWorksAdapter = new MoreVideoAdapter(mContext,
									mWorkAllEntity.getData());
							mLv.setAdapter(mWorksAdapter);
						}
						mWorksAdapter.notifyDataSetChanged();
					} else {
						StageApp.getMyApplication().showErrorToast(
								mContext.getString(R.string.search_no_content));
					}
				}
			}
		} else {
			// On failure, the task's result object is passed straight to the error toast.
			StageApp.getMyApplication().showErrorToast(obj);
		}
		super.processTaskFinish(state, task, obj);
	}

	/**
	 * 搜索加载状态回调
	 */
	public interface LoadingListener {
		/**
		 * Called before each first search request.
		 */
		public void showLoading();

		/**
		 * Called after every finished task, including a failed one.
		 */
		public void dismissLoading();
	}
}
