package com.quaviro.stage.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.task.ITaskListener;

/**
 * Fragment form of BaseActivity: task results reach processTaskFinish() on the main thread
 * through mHandler, and subclasses build their view in initialize().
 */
public abstract class BaseFragment extends Fragment {
    /** Handler 主线程 的消息 */
    protected Handler mHandler;
    /** 网络请求的回调，结果转到主线程的processTaskFinish() */
    protected ITaskListener mListener = new ITaskListener() {
        @Override
        public void onTaskFinish(final int result, final int taskCallBack, final Object paramObj) {
            // onDestroy() nulls mHandler, so results arriving after that are dropped.
            Handler handler = mHandler;
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mHandler) {
                            processTaskFinish(result, taskCallBack, paramObj);
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView(), because initialize() may already start tasks.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        return initialize(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }

    /**
     * @Description: 生成页面的view
     * @return 页面的根view
     */
    protected abstract View initialize(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * @Description: 控制页面加载loading(R.id.rl_loading)的显示
     * @param parent 页面的根view
     * @param isShow true：显示；false:隐藏
     */
    protected void ctrlLoadingView(View parent, boolean isShow) {
        if (parent == null) {
            return;
        }
        View loadingView = parent.findViewById(R.id.rl_loading);
        ViewUtils.setViewState(loadingView, isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * @Description: 数据为空时显示提示图片(R.id.ll_none中的R.id.iv_nodata)
     * @param parent 页面的根view
     * @param isShow true：显示；false:隐藏
     * @param imgResId 数据为空时显示的图片资源id
     */
    protected void showNoDataView(View parent, boolean isShow, int imgResId) {
        if (parent == null) {
            return;
        }
        View noDataView = parent.findViewById(R.id.ll_none);
        if (noDataView == null) {
            return;
        }
        if (isShow) {
            ImageView ivNoData = (ImageView) noDataView.findViewById(R.id.iv_nodata);
            ViewUtils.setImageResource(ivNoData, imgResId);
            ViewUtils.setViewState(noDataView, View.VISIBLE);
        } else {
            ViewUtils.setViewState(noDataView, View.GONE);
        }
    }

    /**
     * @Description: 处理网络请求的结果，在主线程调用；子类重写
     * @param resultCode 结果：0 成功，其它失败
     * @param taskCallBack 请求标志
     * @param paramObj 返回结果
     */
    protected void processTaskFinish(int resultCode, int taskCallBack, Object paramObj) {

    }
}
