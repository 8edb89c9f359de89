/*
 * Gives FragmentActivity subclasses the same lifecycle scaffolding as the plain activity base:
 * onCreate sets up mHandler and the loading dialog before initialize, task results are reposted
 * through mListener to processTaskFinish, and onDestroy cancels work and clears pending posts.
 * Unlike that base, it routes account results for any result code and does not bind push. It adds
 * back-key interception through onBackClick, an empty-view helper that returns the view, and
 * broadcast action names. An opt-in receiver turns the share broadcast into a weixinShareSucess
 * call.
 */
package com.quaviro.yinyuestage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.ViewMain;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.dialog.LoadingDialog;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Action names are suffixes that each begin with a dot; in this class only WEIXIN_SHARE_ACTION
     * is used, by the share receiver.
     */
    public static String SHOW_BAR_ACTION = ".activity.show_bar";
    public static String HIDE_BAR_ACTION = ".activity.hide_bar";
    public static String HIDE_VERSION_DIALOG_ACTION = ".activity.version.dialog";
    public static String WEIXIN_SHARE_ACTION = ".activity.weixin.share";
    public static String SET_NICKNAME_ACTION = ".activity.set.nickname";
    public static String LOGIN_SUCCESS_ACTION = ".activity.login.success";
    public static String ENCODE_ACTION = ".activity.encode";
    /** Handler 主线程 的消息*/
    protected Handler mHandler;
    /** 网络请求时的loading dialog*/
    protected LoadingDialog mLoadingDialog;
    /** 页面加载loading图标*/
    protected View mLoadingView;
    /** 页面数据为空时提示*/
    protected View mNoDataView;
    
    protected ITaskListener mListener = new ITaskListener()
    {
        @Override
        public void onTaskFinish(final int result, final int taskCallBack, final Object paramObj)
        {
            // There is no recheck inside run; pending runnables are instead discarded by
            // removeCallbacksAndMessages in onDestroy.
            if (null != mHandler)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        processTaskFinish(result, taskCallBack, paramObj);
                    }
                });
            }
        }
    };
    
    /**
     * Set only by regWeixinShareBroadcast; when non-null, a receiver is registered and onDestroy
     * unregisters it.
     */
    private WeixinShareReceiver mWeixinShareRecevier;
    
    /**
     * Hook called by WeixinShareReceiver when the share action arrives; it does nothing by
     * default.
     */
    protected void weixinShareSucess()
    {
        
    }
    
    /**
     * Subclasses opt in by calling this; the receiver stays registered until onDestroy.
     */
    protected void regWeixinShareBroadcast()
    {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WEIXIN_SHARE_ACTION);
        mWeixinShareRecevier = new WeixinShareReceiver();
        registerReceiver(mWeixinShareRecevier, mFilter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        mLoadingDialog = new LoadingDialog(this);
        // mHandler and the dialog exist before initialize so subclasses can use them there.
        initialize(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ViewMain.setActivityArry(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Any analytics exception is swallowed so the lifecycle callback still completes.
            MobclickAgent.onResume(this);
        }
        catch (Exception ex)
        {
            
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            MobclickAgent.onPause(this);
        }
        catch (Exception ex)
        {
            
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Tasks and HTTP requests tied to this activity are cancelled, the dialog is dismissed and
        // the memory cache cleared before the framework's own destroy runs.
        TaskHelper.cancelTask(this);
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        FileController.getInstance().clearMemCache();
        HttpRequestHelper.getInstance().cancelRequest(this);
        super.onDestroy();
        if (null != mHandler)
        {
            Message msg = mHandler.obtainMessage();
            msg.recycle();
            // Drops every queued runnable, so a task result posted before destruction never
            // reaches processTaskFinish.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        mListener = null;
        // This guard is needed because the receiver exists only if regWeixinShareBroadcast was
        // called.
        if (mWeixinShareRecevier!= null)
        {
            unregisterReceiver(mWeixinShareRecevier);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        
    }
    
    protected abstract void initialize(Bundle savedInstanceState);
    
    /**
     * @Description: 控制页面加载loading的显示，由于页面加载loading都使用的com.yinyuetai.yinyuestage.R.id.rl_loading，就不再传入参数，
     *                直接控制显示或隐藏
     * @param isShow true：显示；false:隐藏
     */
    protected void ctrlLoadingView(boolean isShow)
    {
        if (mLoadingView == null)
        {
            // Looked up once and cached; the current layout must contain R.id.rl_loading.
            mLoadingView = findViewById(R.id.rl_loading);
        }
        if (isShow)
        {
            ViewUtils.setViewState(mLoadingView, View.VISIBLE);
        }
        else
        {
            ViewUtils.setViewState(mLoadingView, View.GONE);
        }
    }
    
    /**
     * @Description: 当页面数据加载完毕，若数据为空时，提示数据空的图片
     * @param isShow true：显示；false:隐藏
     * @param imgResId 数据为空时显示的图片资源id
     * @return 数据为空时的提示view
     */
    protected View showNoDataView(boolean isShow, int imgResId)
    {
        if (mNoDataView == null)
        {
            // Showing needs R.id.ll_none with an ImageView R.id.iv_nodata inside; the image is set
            // before the view becomes visible.
            mNoDataView = findViewById(R.id.ll_none);
        }
        if (isShow)
        {
            ImageView ivNoData = (ImageView)mNoDataView.findViewById(R.id.iv_nodata);
            ViewUtils.setImageResource(ivNoData, imgResId);
            ViewUtils.setViewState(mNoDataView, View.VISIBLE);
        }
        else
        {
            ViewUtils.setViewState(mNoDataView, View.GONE);
        }
        // The cached view is returned in both branches, so callers can adjust it further.
        return mNoDataView;
    }
    
    /**
     * @Description: 处理网络请求返回后的处理，子类实现时，可在做后操作之前添加条件
     * @param resultCode 结果：SUCCESS 或 FAIL
     * @param taskCallBack 请求标志
     * @param paramObj 返回结果
     */
    protected void processTaskFinish(int resultCode, int taskCallBack, Object paramObj)
    {
        // Routing is by request id, whatever the result code, so processGetUser overrides must
        // check resultCode themselves. REQUEST_USER_ACCOUNT passes isNewLogin false and
        // REQUEST_USER_ACCOUNT_UPDATE passes true; other ids are ignored here.
        if (taskCallBack == HttpUtils.REQUEST_USER_ACCOUNT)
        {
            processGetUser(resultCode, false, paramObj);
        }
        else if (taskCallBack == HttpUtils.REQUEST_USER_ACCOUNT_UPDATE)
        {
            processGetUser(resultCode, true, paramObj);
        }
    }
    
    protected void processGetUser(int resultCode, boolean isNewLogin, Object paramObj)
    {
        LogUtil.i("processGetUser");
    }
    
    /**
     * @Description: 子类重写，返回true时拦截返回键
     */
    protected boolean onBackClick()
    {
        return false;
    }
    
    /**
     * @Description: 对返回键事件进行重写，先交给onBackClick()处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is offered to onBackClick first: if it returns true, the event is consumed and the
        // framework's back handling is skipped; otherwise the framework default runs. Other keys
        // go straight to the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (onBackClick())
            {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        else
            return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        LogUtil.e("======onNewIntent=========");
    }
    
    /** 接收微信分享成功的广播*/
    class WeixinShareReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // As a non-static inner class, the receiver can call the outer weixinShareSucess; only
            // the share action triggers it.
            if (intent.getAction().equals(WEIXIN_SHARE_ACTION))
            {
                weixinShareSucess();
                
            }
        }
    }
}
