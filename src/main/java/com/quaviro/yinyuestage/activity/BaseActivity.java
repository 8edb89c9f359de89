/*
 * Serves as the common base for the app's plain activities: onCreate builds a main-thread Handler
 * and a LoadingDialog before handing off to the subclass's initialize, and onDestroy tears down
 * tasks, requests and caches. Background task results arrive through mListener, which reposts them
 * onto mHandler so processTaskFinish runs on the thread that created the handler. A successful
 * account fetch goes to the processGetUser hook and then starts push binding with the static
 * CLIENTID. Helpers lazily look up and toggle the shared loading and empty-data views.
 */
package com.quaviro.yinyuestage.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.ViewMain;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.dialog.LoadingDialog;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

public abstract class BaseActivity extends Activity implements View.OnClickListener
{
    /**
     * Push client id shared by every instance; while it is empty, initPush skips binding, so it
     * must be set before an account request completes for binding to happen.
     */
    public static String CLIENTID = "";
    /** Handler 主线程 的消息*/
    protected Handler mHandler;
    /** 网络请求时的loading dialog*/
    protected LoadingDialog mLoadingDialog;
    /** 页面加载loading图标*/
    protected View mLoadingView;
    /** 页面数据为空时提示*/
    protected View mNoDataView;
    /** 页面初始化时注册，页面销毁时取消注册*/
    protected ITaskListener mListener = new ITaskListener()
    {
        @Override
        public void onTaskFinish(final int result, final int taskCallBack, final Object paramObj)
        {
            // The field is read once into a local so an onDestroy clearing it cannot null it
            // between the check and the post.
            Handler handler = mHandler;
            if (null != handler)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Checked again when the runnable runs: if onDestroy happened after
                        // posting, mHandler is null and the stale result is dropped instead of
                        // reaching a destroyed activity.
                        if (null != mHandler)
                        {
                            processTaskFinish(result, taskCallBack, paramObj);
                        }
                    }
                });
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Handler and dialog are created before initialize so subclasses can use them there.
        mHandler = new Handler();
        mLoadingDialog = new LoadingDialog(this);
        initialize(savedInstanceState);
        // Makes the hardware volume keys adjust music volume while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ViewMain.setActivityArry(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Any analytics exception is swallowed so it cannot break the lifecycle callback.
        try
        {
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
        // Tasks and HTTP requests tied to this activity are cancelled first so their results stop
        // arriving during teardown.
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
        }
        // With mHandler null, listener callbacks still in flight skip processTaskFinish; mListener
        // is nulled so it holds no reference after destruction.
        mHandler = null;
        mListener = null;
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
        // Looked up once and cached; the layout set before the first call must contain
        // R.id.rl_loading.
        if (mLoadingView == null)
        {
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
     */
    protected void showNoDataView(boolean isShow, int imgResId)
    {
        if (mNoDataView == null)
        {
            // To show it, the layout needs R.id.ll_none with an ImageView R.id.iv_nodata inside;
            // the image is set before the view becomes visible.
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
    }
    
    /**
     * @Description: 处理网络请求返回后的处理，子类实现时，可在做后操作之前添加条件
     * @param resultCode 结果：SUCCESS 或 FAIL
     * @param taskCallBack 请求标志
     * @param paramObj 返回结果
     */
    protected void processTaskFinish(int resultCode, int taskCallBack, Object paramObj)
    {
        // Only result code 0 is handled: REQUEST_USER_ACCOUNT with 0 calls processGetUser with
        // isNewLogin false, then initPush, while the update request passes true. Any other code or
        // request id does nothing, so overrides should call super to keep this routing.
        if (resultCode == 0)
        {
            if (taskCallBack == HttpUtils.REQUEST_USER_ACCOUNT)
            {
                processGetUser(resultCode, false, paramObj);
                initPush();
            }
            else if (taskCallBack == HttpUtils.REQUEST_USER_ACCOUNT_UPDATE)
            {
                processGetUser(resultCode, true, paramObj);
                initPush();
            }
        }
    }
    
    private void initPush()
    {
        LogUtil.i("connect gt");
        if(!Utils.isEmpty(CLIENTID))
        {
            LogUtil.e("bindApns in home:"+CLIENTID);
            // The id is sent with a "gt-" prefix, and mListener is passed as the callback for the
            // bind task.
            TaskHelper.bindApns(this, mListener, "gt-"+CLIENTID);
        }
    }
    
    /**
     * Hook for subclasses; the default only logs. isNewLogin is true only for
     * REQUEST_USER_ACCOUNT_UPDATE results.
     */
    protected void processGetUser(int resultCode, boolean isNewLogin, Object paramObj)
    {
        LogUtil.i("processGetUser");
    }
}
