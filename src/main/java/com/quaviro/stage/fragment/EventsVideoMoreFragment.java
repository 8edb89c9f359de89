/*
 * Shows a list of further videos for the work whose id arrives in the works_id argument.
 * initialize builds the list with pulling disabled and requests the data once, and
 * processTaskFinish puts the response into a new adapter.
 */
package com.quaviro.stage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.adapter.MoreVideoAdapter;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.entity.WorksDetailMoreEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

public class EventsVideoMoreFragment extends BaseFragment {
    private MoreVideoAdapter mAdapter;
    private Context mContext;
    private SearchWorksFrgment.LoadingListener mLoadingListener;
    private ListView mLv;
    private View mMainView;
    private String mWorksId;
    public PullToLoadListView mPlv = null;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.frg_workscomment, container, false);
        this.mContext = getActivity();
        this.mWorksId = getArguments().getString("works_id");
        this.mPlv = (PullToLoadListView) this.mMainView.findViewById(R.id.frg_plv);
        // Pull-to-refresh is off, so the list changes only when a response arrives.
        this.mPlv.setPullToRefreshEnabled(false);
        this.mLv = this.mPlv.getRefreshableView();
        // The indicator shows only if setLoadingListener was called before the view was created.
        if (this.mLoadingListener != null) {
            this.mLoadingListener.showLoading();
        }
        TaskHelper.getWorksDetailMore(this.mContext, this.mListener, HttpUtils.REQUEST_VIDEO_DETAIL_MORE_LIST, this.mWorksId);
        return this.mMainView;
    }

    public void setLoadingListener(SearchWorksFrgment.LoadingListener mLoadingListener) {
        this.mLoadingListener = mLoadingListener;
    }

    @Override
    protected void processTaskFinish(int what, int type, Object obj) {
        // Dismissed for every response, including failures, which are otherwise ignored here.
        if (this.mLoadingListener != null) {
            this.mLoadingListener.dismissLoading();
        }
        if (what == 0) {
            if (type == HttpUtils.REQUEST_VIDEO_DETAIL_MORE_LIST) {
                if (obj != null && (obj instanceof WorksDetailMoreEntity)) {
                    WorksDetailMoreEntity moreEntity = (WorksDetailMoreEntity) obj;
                    if (moreEntity != null) {
                        this.mAdapter = new MoreVideoAdapter(this.mContext, moreEntity.getData());
                        this.mLv.setAdapter(this.mAdapter);
                    }
                }
            } else if (type == HttpUtils.REQUEST_VIDEO_DETAIL_MORE_LIST_UPDATE) {
                WorksDetailMoreEntity moreEntity = (WorksDetailMoreEntity) obj;
                if (moreEntity != null) {
                    this.mAdapter = new MoreVideoAdapter(this.mContext, moreEntity.getData());
                    this.mLv.setAdapter(this.mAdapter);
                }
            }
        }
        super.processTaskFinish(what, type, obj);
    }
}
