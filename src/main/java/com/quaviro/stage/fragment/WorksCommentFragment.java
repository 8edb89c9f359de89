package com.quaviro.stage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.activity.WorksDetailActivity;
import com.quaviro.stage.adapter.WorksDetailCommentAdapter;
import com.quaviro.yinyuestage.entity.WorksDetailCommentsEntity;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

/**
 * Comment tab of WorksDetailActivity. The activity does the requests: it builds this page once the
 * first comment page has arrived, and later refills mCommentAdapter.mList and closes mPlv itself.
 * The list carries the activity's works header (mHeaderView) on top.
 */
public class WorksCommentFragment extends BaseFragment {
    public PullToLoadListView        mPlv = null;
    public WorksDetailCommentAdapter mCommentAdapter;
    private ListView                 mLv;
    private View                     mMainView;

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mMainView = inflater.inflate(R.layout.frg_workscomment, container, false);
        final WorksDetailActivity activity = (WorksDetailActivity) getActivity();
        this.mPlv = (PullToLoadListView) this.mMainView.findViewById(R.id.frg_plv);
        this.mLv = this.mPlv.getRefreshableView();
        View header = activity.mHeaderView;
        if (header != null) {
            // Switching tabs replaces this page and builds its view again, while the header view
            // stays the activity's; it must leave the old list before it joins the new one.
            ViewParent parent = header.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeViewInLayout(header);
            }
            // Added before setAdapter, which older ListView versions require.
            this.mLv.addHeaderView(header, null, false);
        }
        // The adapter is kept when the view is built again, so the pages loaded so far stay.
        if (this.mCommentAdapter == null) {
            WorksDetailCommentsEntity entity = activity.getmDetailCommentsEntity();
            this.mCommentAdapter = new WorksDetailCommentAdapter(getActivity(), entity != null ? entity.getComments() : null);
        }
        this.mLv.setAdapter(this.mCommentAdapter);
        this.mPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulled down from the top: reload the first page; pulled up: load the next one.
                activity.UpDateCommentsList(WorksCommentFragment.this.mPlv.getScrollY() < 0);
            }
        });
        return this.mMainView;
    }
}
