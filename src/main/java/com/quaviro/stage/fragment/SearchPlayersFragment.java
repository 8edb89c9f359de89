/*
 * Searches for players by keyword and shows them in a pull-to-load list, asking TaskHelper.getAll
 * for pages of results with soType "stager". A search starts in initialize when setKeyWord ran
 * before the view was built, or later through searchGo. Pulling down reloads from offset zero, and
 * pulling up asks for the next page starting at mPlayerOffset. Results return through
 * processTaskFinish, which tells the three requests apart by task code: the first search builds a
 * new adapter, a refresh swaps the adapter's list, and a load-more appends to it. mPlayerOffset is
 * shared by all these paths and counts the rows now loaded.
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
import com.quaviro.stage.adapter.SearchPersonListAdapter;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.entity.PlayerAllEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

public class SearchPlayersFragment extends BaseFragment implements
		PlvRefreshComplete {
	/**
	 * Current search term; while it is null, initialize sends no request.
	 */
	String KeyWord;
	String soType = "stager";
	private Context mContext;
	private View mMainView;
	private PullToLoadListView mPlv;
	private ListView mLv;

	public SearchPersonListAdapter mPlaysAdapter;


	/**
	 * The loading callbacks are declared in SearchWorksFrgment and shared by both search
	 * fragments; the listener is optional, and each use is null-checked.
	 */
	private SearchWorksFrgment.LoadingListener mLoadingListener;

	@Override
	protected View initialize(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.frg_workscomment, container,false);
		mPlv = (PullToLoadListView) mMainView.findViewById(R.id.frg_plv);
		mLv = mPlv.getRefreshableView();
		mContext = getActivity();
		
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
						// A negative scroll means the list was pulled down from the top, so the
						// whole result is reloaded from the first row.
						mPlayerOffset = 0;
						TaskHelper.getAll(mContext, mListener,HttpUtils.REQUEST_ALLSTAGER_LIST_UPDATE, false, KeyWord,soType, "", "",mPlayerOffset);
					} else {
						// 加载更多（每页20条）
						if(mPlayerOffset%20==0){
							// A full page leaves the offset a multiple of 20: with 40 rows loaded,
							// 40 % 20 == 0 and the next page is asked from offset 40; with 33
							// rows, 33 % 20 == 13 and it is taken as the end. An empty result
							// leaves 0, which also passes.
							TaskHelper.getAll(mContext, mListener,
									HttpUtils.REQUEST_ALLSTAGER_LIST_MORE, false,KeyWord, soType, "", "",mPlayerOffset);
						}else{
							Toast.makeText(mContext,getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
							// No request is sent on this path, so processTaskFinish will not end
							// the pull state; it has to be ended here.
							mPlv.onRefreshComplete();
						}

					}
				} else {// 无网络连接
					mPlv.onRefreshComplete();
				}

			}
		});
		// Runs a search queued by setKeyWord before the view existed, starting from the first row.
		if (KeyWord!= null) {
			if (mLoadingListener != null) {
				mLoadingListener.showLoading();
			}
			mPlayerOffset = 0;
			TaskHelper.getAll(mContext, mListener,HttpUtils.REQUEST_ALLSTAGER_LIST, false, KeyWord,soType, "", "",mPlayerOffset);
		}

		return mMainView;
	}
	
	public void setLoadingListener(SearchWorksFrgment.LoadingListener listener) {
		mLoadingListener = listener;
	}
	
	public void setKeyWord(String KeyWord){
		this.KeyWord=KeyWord;
	}
	int mPlayerOffset;

	public void searchGo(String KeyWord) {	
		// Null terms and terms equal to the current one apart from letter case are ignored, so
		// repeating a search does not reload. mContext comes from initialize, so the view must
		// already be built.
		if(KeyWord!=null&&!KeyWord.equalsIgnoreCase(this.KeyWord)){
			mPlayerOffset = 0;
			this.KeyWord=KeyWord;
			if (this.KeyWord != null) {
				if (mLoadingListener != null) {
					mLoadingListener.showLoading();
				}
				TaskHelper.getAll(mContext, mListener, HttpUtils.REQUEST_ALLSTAGER_LIST,
						false,this.KeyWord, soType, "", "",mPlayerOffset);
			}
		}

	}
	

	// 请求码：63 首次搜索，64 下拉刷新，65 加载更多
	@Override
	protected void processTaskFinish(int state, int task, Object obj) {
		// Every finished task, whatever its result, first closes the loading indicator and ends
		// the pull state.
		if (mLoadingListener != null) {
			mLoadingListener.dismissLoading();
		}
	
		mPlv.onRefreshComplete();
		if (state == 0) {// 访问网络成功
			if (task == HttpUtils.REQUEST_ALLSTAGER_LIST) {
				if(obj != null && obj instanceof PlayerAllEntity){
					PlayerAllEntity mPlayerAllEntity = (PlayerAllEntity)obj;
					if (mPlayerAllEntity!= null && mPlayerAllEntity.getData() != null) {
						// The offset becomes the size of this first page, which the load-more test
						// then divides by 20.
						mPlayerOffset=mPlayerAllEntity.getData().size();
						if(mPlayerOffset<=0)
							StageApp
							.getMyApplication()
							.showErrorToast(
									mContext
											.getString(R.string.search_no_content));
						mPlaysAdapter  = new SearchPersonListAdapter(mContext,mPlayerAllEntity.getData());
						mLv.setAdapter(mPlaysAdapter);
					} else {
						StageApp
								.getMyApplication()
								.showErrorToast(
										mContext
												.getString(R.string.search_no_content));
					}
				}
			} else if(task==HttpUtils.REQUEST_ALLSTAGER_LIST_UPDATE){	
					if(obj != null && obj instanceof PlayerAllEntity){
						PlayerAllEntity mPlayerAllEntity = (PlayerAllEntity)obj;
						// A refresh reuses the adapter from the first search; with no adapter yet,
						// it is reported as no content.
						if (mPlayerAllEntity!= null && mPlayerAllEntity
								.getData() != null&&mPlaysAdapter!=null) {
							mPlayerOffset=mPlayerAllEntity.getData().size();
							if(mPlayerOffset<=0)
							StageApp
							.getMyApplication()
							.showErrorToast(
									mContext
											.getString(R.string.search_no_content));
							mPlaysAdapter.list=mPlayerAllEntity
									.getData();
							mPlaysAdapter.notifyDataSetChanged();
						} else {
							StageApp
									.getMyApplication()
									.showErrorToast(
											mContext
													.getString(R.string.search_no_content));
						}
					}
			}else if (task == HttpUtils.REQUEST_ALLSTAGER_LIST_MORE) {
				if(obj != null && obj instanceof PlayerAllEntity){
					PlayerAllEntity mPlayerAllEntity = (PlayerAllEntity)obj;
					if (mPlayerAllEntity != null && mPlayerAllEntity
							.getData() != null&&mPlaysAdapter!=null) {
						// Pages add up: a first page of 20 and a next page of 20 give an offset of
						// 40.
						mPlayerOffset+=mPlayerAllEntity.getData().size();
						if(mPlaysAdapter.list!=null)
							mPlaysAdapter.list.addAll(mPlayerAllEntity
								.getData());
						else
							mPlaysAdapter.list=mPlayerAllEntity
								.getData();
						mPlaysAdapter.notifyDataSetChanged();
					} else {
						StageApp
								.getMyApplication()
								.showErrorToast(
										mContext
												.getString(R.string.search_no_content));
					}
			}
			}
		}
		super.processTaskFinish(state, task, obj);
	}

	/**
	 * Lets another object end the pull state; the null check covers calls made before initialize
	 * has built the list.
	 */
	@Override
	public void setPlvRefreshComplete() {
		if (mPlv != null) {
			mPlv.onRefreshComplete();
		}
	}


}
