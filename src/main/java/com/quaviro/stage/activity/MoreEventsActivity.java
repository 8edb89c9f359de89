/*
 * Shows a paged list of events in a pull-to-load list. The first load starts at offset 0; pulling
 * down from the top refreshes from 0 and replaces the items, while any other pull asks for the
 * next page from offset and appends it. All three requests finish in processTaskFinish, which
 * tells them apart by request code and keeps offset equal to the number of items the adapter
 * holds.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.MoreEventsAdapter;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.ActivitysEntity;
import com.quaviro.yinyuestage.entity.ActivtiyEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;

/**
 * 
 * 描述：更多活动
 */
public class MoreEventsActivity extends BaseActivity implements View.OnClickListener {
    Context mContext;
    MoreEventsAdapter mAdapter;
    ListView lv;
    PullToLoadListView plv;
    /**
     * Count of the items shown; it is sent as the start position for load-more requests.
     */
    int offset = 0;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_more_events);
        mContext = this;

        initUI();
        initAction();
    }

    private void initUI() {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid),
                getString(R.string.more_events_title));
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        plv = (PullToLoadListView) findViewById(R.id.act_more_events_plv);
        lv = plv.getRefreshableView();
    }

    private void initAction() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        plv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
                if (activeNetInfo != null&&activeNetInfo.isConnected()) {
                    // A negative scroll means the list is pulled down from the top, so this is a
                    // refresh from 0; any other position is treated as load-more from offset.
                    if (plv.getScrollY()<0) {
                        TaskHelper.getMoreEvents(mContext, mListener, HttpUtils.REQUEST_MORE_EVENTS_LIST_UPDATE, 0);
                    } else {
                        TaskHelper.getMoreEvents(mContext, mListener, HttpUtils.REQUEST_MORE_EVENTS_LIST_MORE, offset);
                    }
                }else{
                	// Without a connection no request is sent, so the pull indicator is reset here
                	// rather than in processTaskFinish.
                	plv.onRefreshComplete();
                }
            }
        });
        // offset is still 0 at this point, so the first page starts at position 0.
        TaskHelper.getMoreEvents(mContext, mListener, HttpUtils.REQUEST_MORE_EVENTS_LIST, offset);
        
    }

    @Override
    protected void processTaskFinish(int i, final int requestCode, Object obj) {

        // Resets the pull indicator for every result, success or failure, and for every request
        // code.
        plv.onRefreshComplete();
        if (i == 0) {
            if (requestCode == HttpUtils.REQUEST_MORE_EVENTS_LIST) {// 第一次
                if (obj != null && obj instanceof ActivitysEntity) {
                    ActivitysEntity aentity = (ActivitysEntity) obj;
                    if (aentity != null) {
                        if (aentity.getData() != null) {
                            // For example a first page of 10 items sets offset to 10, so the next
                            // load-more asks from position 10.
                            offset = aentity.getData().size();
                        }
                        // The adapter is created here, or by a later refresh if this load failed;
                        // load-more results are ignored until it exists.
                        mAdapter = new MoreEventsAdapter(mContext, aentity.getData());
                        lv.setAdapter(mAdapter);
                    }
                }
            } else if (requestCode == HttpUtils.REQUEST_MORE_EVENTS_LIST_UPDATE) {// 刷新
                if (obj != null && obj instanceof ActivitysEntity) {
                    ActivitysEntity aentity = (ActivitysEntity) obj;
                    if (aentity != null) {
                        // If the first load never produced an adapter, an empty one is made here
                        // so the refresh has a list to fill.
                        if ((mAdapter == null || mAdapter.list == null) && aentity.getData() != null) {
                            mAdapter = new MoreEventsAdapter(mContext, new ArrayList<ActivtiyEntity>());
                            lv.setAdapter(mAdapter);
                        }
                        // An empty refresh result leaves the current items and offset unchanged.
                        if (mAdapter != null && mAdapter.list != null && aentity.getData() != null
                                && !aentity.getData().isEmpty()) {
                            mAdapter.list.clear();
                            mAdapter.list.addAll(aentity.getData());
                            mAdapter.notifyDataSetChanged();
                            offset = mAdapter.list.size();
                        }

                    }
                }

            } else if (requestCode == HttpUtils.REQUEST_MORE_EVENTS_LIST_MORE) {

                if (obj != null && obj instanceof ActivitysEntity) {
                    ActivitysEntity aentity = (ActivitysEntity) obj;

                    if (aentity != null) {
                        if (aentity.getData() != null && mAdapter != null && mAdapter.list != null && !aentity.getData().isEmpty()) {
                            mAdapter.list.addAll(aentity.getData());
                            mAdapter.notifyDataSetChanged();
                            // The new offset is the combined count, so 10 shown plus a page of 10
                            // gives 20.
                            offset = mAdapter.list.size();
                        }

                    }
                }
            }
        } else {
            // Any non-zero status shows the error toast, whatever the request code.
            StageApp.getMyApplication().showErrorToast(obj);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
        super.onClick(v);
    }

}
