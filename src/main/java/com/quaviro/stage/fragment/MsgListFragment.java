package com.quaviro.stage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.MsgListAdapter;
import com.quaviro.yinyuestage.acthelper.MsgListHelper;
import com.quaviro.yinyuestage.entity.DynamicDetailEntity;
import com.quaviro.yinyuestage.entity.MsgItem;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;

/**
 * One wall of the dynamics tab: "player_type" shows the players' wall (helper type 0),
 * "fans_type" the fans' wall (type 1). Logged in, the helper asks for the friends' timeline,
 * otherwise for the public one. The hosting MsgListActivity calls setRefresh after a video upload
 * (UPDATE_DYNAMIC_ACTION) and after a login (LOGIN_SUCCESS_ACTION), and setRefreshData with what
 * the detail screen returned.
 */
public class MsgListFragment extends BaseFragment {
    private static final String KEY_TYPE = "msg_type";

    private String             mType;
    private View               mMainView;
    private PullToLoadListView mPullView;
    private ListView           mListView;
    private MsgListHelper      mHelper;
    private MsgListAdapter     mAdapter;

    /**
     * Needed by the framework to recreate the page; the type then comes from the arguments.
     */
    public MsgListFragment() {
    }

    public MsgListFragment(String type) {
        mType = type;
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        setArguments(args);
    }

    @Override
    protected View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mType == null && getArguments() != null) {
            mType = getArguments().getString(KEY_TYPE);
        }
        mMainView = inflater.inflate(R.layout.vw_msg_list_fragment_item, container, false);
        mPullView = (PullToLoadListView) mMainView.findViewById(R.id.lv_msg);
        mListView = mPullView.getRefreshableView();
        // The helper must exist before the adapter, which reads its list.
        if (mHelper == null) {
            mHelper = new MsgListHelper(getActivity(), mListener);
        }
        // mHandler is the base fragment's main-thread handler; row deletes report through it.
        mAdapter = new MsgListAdapter(getActivity(), mHelper, mHandler, mType);
        mListView.setAdapter(mAdapter);
        // A page built again (after the pager dropped it) shows what the helper still holds.
        mAdapter.updateData();
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新重新加载, 上拉加载更多
                if (mPullView.getScrollY() < 0) {
                    mHelper.loadMsgList(true, getMsgType());
                } else {
                    mHelper.loadMoreMsgList(getMsgType());
                }
            }
        });
        if (mHelper.getListSize() == 0) {
            mHelper.loadMsgList(true, getMsgType());
        }
        return mMainView;
    }

    /**
     * Helper type of this wall: 0 for "player_type", 1 for "fans_type".
     */
    private int getMsgType() {
        return MsgListHelper.FANS_TYPE.equals(mType) ? MsgListHelper.FROM_FANS_TYPE
                : MsgListHelper.FROM_PLAYER_TYPE;
    }

    /**
     * Reloads the wall of the given helper type from the start. Before the page has been built
     * nothing is sent, since building it loads the list anyway.
     */
    public void setRefresh(int type) {
        if (mHelper == null || mAdapter == null) {
            return;
        }
        mHelper.loadMsgList(true, type);
    }

    /**
     * The detail screen returned a changed message: the row with the same id shows it.
     */
    public void setRefreshData(DynamicDetailEntity entity) {
        if (mHelper == null || mAdapter == null || entity == null) {
            return;
        }
        MsgItem item = new MsgItem();
        item.setMsgModel(entity);
        mHelper.updateList(item);
        mAdapter.updateData();
    }

    /**
     * The detail screen deleted the message at this position, so its row goes.
     */
    public void setRefreshData(int position) {
        if (mHelper == null || mAdapter == null) {
            return;
        }
        ArrayList<MsgItem> list = mHelper.adapterData();
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            mAdapter.updateData();
        }
    }

    @Override
    protected void processTaskFinish(int result, int request, Object entity) {
        super.processTaskFinish(result, request, entity);
        if (result == 0) {
            // 11/12/14/15 replace the list, 13/16 append a page; the helper has already stored it.
            if (request >= 11 && request <= 16 && mAdapter != null) {
                mAdapter.updateData();
            }
        } else {
            StageApp.getMyApplication().showErrorToast(entity);
        }
        if (mPullView != null) {
            mPullView.onRefreshComplete();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }
}
