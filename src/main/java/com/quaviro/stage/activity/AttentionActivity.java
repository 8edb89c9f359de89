/*
 * Lists either the users one user follows or the users who follow that user; the list type and uid
 * come from the intent. The first load starts at offset 0. Pulling the list either refreshes from
 * 0 or asks for the next page from offset, and processTaskFinish replaces or extends the adapter's
 * list depending on which request code came back. All request codes come from getAction, so the
 * same paths serve both list types.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.adapter.AttentionListAdapter;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.FriendEntity;
import com.quaviro.yinyuestage.entity.FriendsEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：某个用户的关注列表(index 0)或粉丝列表(index 1)，extra id 为该用户的uid。
 * 关注：40 第一次、41 下拉刷新、42 加载更多；粉丝：43、44、45。
 */
public class AttentionActivity extends BaseActivity {
    public static final int INDEX_FOLLOW = 0;
    public static final int INDEX_FANS = 1;

    Context mContext;
    PullToLoadListView mPullView;
    ListView mListView;
    AttentionListAdapter mAdapter;
    /**
     * The uid whose list is shown; 0 when the intent carries no id.
     */
    long mUid;
    int mIndex;
    /**
     * Number of users held; sent as the start of the next page.
     */
    int offset = 0;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_attention);
        mContext = this;
        mUid = getIntent().getLongExtra("id", 0);
        // Any value other than INDEX_FANS, including an absent extra, shows the follow list.
        mIndex = getIntent().getIntExtra("index", INDEX_FOLLOW);

        initUI();
        initAction();
    }

    private void initUI() {
        ViewUtils.setTextView(findViewById(R.id.tv_title_mid), mIndex == INDEX_FANS ? "粉丝" : "关注");
        ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.INVISIBLE);
        mPullView = (PullToLoadListView) findViewById(R.id.act_attention_plv);
        mListView = mPullView.getRefreshableView();
        mAdapter = new AttentionListAdapter(mContext, new ArrayList<FriendEntity>());
        mListView.setAdapter(mAdapter);
    }

    private void initAction() {
        ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);
        mPullView.setOnRefreshListener(new PullToLoadBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A negative scroll of the pull view is treated as a pull at the top and refreshes
                // from 0; any other scroll counts as a pull at the bottom and asks for more.
                if (mPullView.getScrollY() < 0) {
                    TaskHelper.getFriendsList(mContext, mListener, getAction(1), mUid, 0);
                } else {
                    // A short last page means there is nothing more to ask for.
                    if (offset % TaskHelper.PAGE_COUNT == 0) {
                        TaskHelper.getFriendsList(mContext, mListener, getAction(2), mUid, offset);
                    } else {
                        mPullView.onRefreshComplete();
                        StageApp.getMyApplication().showWarnToast(R.string.no_more_data);
                    }
                }
            }
        });
        ctrlLoadingView(true);
        TaskHelper.getFriendsList(mContext, mListener, getAction(0), mUid, 0);
    }

    /**
     * @param step 0 第一次, 1 刷新, 2 更多
     */
    private int getAction(int step) {
        // The three codes of a list follow one another from its base code, so step picks the
        // first, refresh or more request. The base is the followers code for the fans list and the
        // friends code otherwise.
        return (mIndex == INDEX_FANS ? HttpUtils.REQUEST_FRIENDSHIPS_FOLLOWERS : HttpUtils.REQUEST_FRIENDSHIPS_FRIENDS) + step;
    }

    @Override
    protected void processTaskFinish(int result, int requestCode, Object obj) {
        // The pull header and the loading view are closed for every result, errors included.
        mPullView.onRefreshComplete();
        ctrlLoadingView(false);
        if (result == 0) {
            if (obj instanceof FriendsEntity) {
                List<FriendEntity> users = ((FriendsEntity) obj).getUsers();
                if (users != null) {
                    // Codes are compared through getAction, so they are matched against the list
                    // type this page shows.
                    if (requestCode == getAction(0) || requestCode == getAction(1)) {
                        // First load and refresh replace the list.
                        mAdapter.list.clear();
                        mAdapter.list.addAll(users);
                        offset = users.size();
                    } else if (requestCode == getAction(2)) {
                        for (FriendEntity item : users) {
                            // Users already held are skipped; contains relies on FriendEntity's
                            // equals.
                            if (!mAdapter.list.contains(item)) {
                                mAdapter.list.add(item);
                            }
                        }
                        // offset grows by the whole returned page, skipped users included.
                        offset += users.size();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Failures go to showErrorToast, which takes its message from an ErrorInfo, a string
            // or the network state.
            StageApp.getMyApplication().showErrorToast(obj);
        }
        super.processTaskFinish(result, requestCode, obj);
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
