/*
 * Opens a recharge web page in the WebView of the base class. When need_login is set, an
 * access_token parameter is added to the address. Without a login, the page sends the user to log
 * in and closes without loading anything. Without a network, the page hides the loading view and
 * shows the error panel, whose retry button runs loadUrl again.
 */
package com.quaviro.stage.activity;

import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * 描述：星值充值网页。extra url 为充值页地址；need_login 为true时必须登录，
 * 地址后加上access_token，由网页识别当前用户。
 */
public class RechargeWebViewActivity extends BaseWebViewActivity {
    public static final String URL = "url";
    public static final String NEED_LOGIN = "need_login";

    private String mPath;
    private boolean mNeedLogin;

    @Override
    protected void initView() {
        super.initView();
        mPath = getIntent().getStringExtra(URL);
        mNeedLogin = getIntent().getBooleanExtra(NEED_LOGIN, false);
        // Returning here skips loadUrl, so no page starts loading on an Activity that is
        // finishing.
        if (mNeedLogin && !UserDataController.getInstance().isLogin()) {
            // 未登录时先去登录，本页关闭
            StageApp.getMyApplication().gotoLogin(this);
            finish();
            return;
        }
        loadUrl();
    }

    private void loadUrl() {
        if (Utils.isNetValid(this)) {
            // With no WebView or an empty path nothing loads, yet the error panel is still hidden
            // because the network is fine.
            if (mWebView != null && !Utils.isEmpty(mPath)) {
                StringBuilder sBuider = new StringBuilder(mPath);
                if (mNeedLogin) {
                    // The url may already carry a query; the token then joins it with "&".
                    sBuider.append(mPath.contains("?") ? "&" : "?");
                    // access_token stays last so the log line below can leave it out.
                    sBuider.append("access_token=").append(HttpUtils.OAUTH_BEARER_HEADER);
                    // Example: a path already holding "?a=1" becomes "...?a=1&access_token=..."
                    // and is logged as "...?a=1&".
                    LogUtil.i("url:" + sBuider.substring(0, sBuider.lastIndexOf("access_token=")));
                } else {
                    LogUtil.i("url:" + sBuider.toString());
                }
                mWebView.loadUrl(sBuider.toString());
            }
            ViewUtils.setViewState(findViewById(R.id.ll_net_error), View.GONE);
        } else {
            ctrlLoadingView(false);
            showNetError();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_net_retry:
                // Retries with the same mPath and mNeedLogin read in initView.
                loadUrl();
                break;
            case R.id.iv_net_back:
                finish();
                break;
            default:
                break;
        }
    }
}
