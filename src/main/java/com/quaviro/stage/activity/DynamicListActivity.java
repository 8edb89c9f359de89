/*
 * Shows the signed-in user's message stream in a pull-to-load list. Loading is handed to
 * PlayerListHelper, and display to PlayerListAdapter, which is given the same helper. Loading
 * starts in initialize and again on every pull. Each reply arrives in processTaskFinish, which
 * ends the pull gesture and, on success, tells the adapter to update and the helper to fetch its
 * list.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.adapter.PlayerListAdapter;
import com.quaviro.stage.fragment.FragmentHelper;
import com.quaviro.stage.fragment.ShareOpenFragment;
import com.quaviro.stage.view.MsgMoreHelper;
import com.quaviro.yinyuestage.acthelper.PlayerListHelper;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

/**
 * 动态列表
 */
public class DynamicListActivity extends BaseFragmentActivity implements
        ShareOpenFragment.ShareListener
{
    private final String TAG = "DynamicListActivity";
    
    private PlayerListHelper mHelper;
    
    private PlayerListAdapter mListAdapter;
    
    private ImageButton mBackIb;
    
    private PullToLoadListView mPlv;
    
    private ListView mLv;
    
    // 分享
    private MsgMoreHelper mMoreWindow;
    
    @Override
    protected void initialize(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_dynamiclist);
        mBackIb = (ImageButton) findViewById(R.id.act_dynamiclist_ib_back);
        mPlv = (PullToLoadListView) findViewById(R.id.act_dynamiclist_plv);
        mLv = mPlv.getRefreshableView();
        // The helper is given mListener for its requests. The adapter is built after the helper
        // because it takes the helper, along with mHandler.
        mHelper = new PlayerListHelper(this, mListener);
        mListAdapter = new PlayerListAdapter(this, mHelper, mHandler);
        mLv.setAdapter(mListAdapter);
        mBackIb.setOnClickListener(this);
        
        mPlv.setOnRefreshListener(new PullToLoadBase.OnRefreshListener()
        {
            
            @Override
            public void onRefresh()
            {
                // 网络不可用时直接结束刷新
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (null != info && info.isConnected())
                {
                    // A pull down past the top passes true, as the initial load does, and a pull
                    // from the bottom passes false. Both use the uid from the stored token.
                    if (mPlv.getScrollY() < 0)
                    {
                        mHelper.loadMsgList(true, UserDataController
                                .getInstance().getYytToken().yytUid);
                    }
                    else
                    {
                        mHelper.loadMsgList(false, UserDataController
                                .getInstance().getYytToken().yytUid);
                    }
                }
                else
                {
                    mPlv.onRefreshComplete();
                }
            }
        });
        
        // 开启异步加载数据
        mHelper.loadMsgList(true, UserDataController
                .getInstance().getYytToken().yytUid);
        
    }
    
    @Override
    public void onClick(View v)
    {
        // Back closes the screen. super.onClick runs after the switch for every view.
        switch (v.getId())
        {
            case R.id.act_dynamiclist_ib_back:
                finish();
                break;
                
            default:
                break;
        }
        super.onClick(v);
    }
    
    @Override
	protected void processTaskFinish(int result, int request, Object entity)
    {
        super.processTaskFinish(result, request, entity);
        // Ends the pull gesture on any reply, including failures and other request codes, so a
        // failed load does not leave the pull indicator shown.
        mPlv.onRefreshComplete();
        // Only a successful player stream request, first page or more, updates the adapter and
        // then the helper's list.
        if (0 == result && (HttpUtils.REQUEST_STREAM_PLAYER == request || HttpUtils.REQUEST_STREAM_PLAYER_MORE == request)
                && null != mListAdapter)
        {
            mListAdapter.updateData();
            mHelper.getMsgList();
        }
    }
    
    @Override
    public void setShareResult(int shareKey)
    {
        // Only key 0 is handled. It passes false to showOrHideFragment for the share fragment held
        // by mMoreWindow; other keys do nothing.
        switch (shareKey)
        {
            case 0:
                FragmentHelper.showOrHideFragment(getSupportFragmentManager(),
                        mMoreWindow.getShareFragment(), false);
                
                break;
                
            default:
                break;
        }
    }
    
    @Override
    public void shareSuccess()
    {
    }
}
