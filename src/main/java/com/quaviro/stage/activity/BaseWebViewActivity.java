/*
 * Base for pages that show web content in one WebView. initialize sets the shared layout and calls
 * initView, which turns on JavaScript and DOM storage and ties the loading view to page start and
 * finish. A load error hides the loading view and shows the retry and back panel. The WebView is
 * stopped and destroyed when the page closes.
 */
package com.quaviro.stage.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.activity.BaseActivity;

/**
 * @Description 网页页面的基类：R.layout.act_webview 中的 WebView、页面加载loading和无网络时的重试/返回面板。
 * 子类在initView()中加载网址，重试(R.id.iv_net_retry)和返回(R.id.iv_net_back)由子类的onClick处理。
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    protected WebView mWebView;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.act_webview);
        // Subclasses override initView. mWebView is assigned in this version, so an override must
        // call super.initView() before it loads a page.
        initView();
    }

    /**
     * Sets up the web view: script on, and the loading view shown while a page loads. A page
     * that fails to load shows the retry/back panel.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ctrlLoadingView(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ctrlLoadingView(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i("onReceivedError:" + errorCode + " " + description);
                // The loading view is hidden here too, so it does not stay over the error panel.
                ctrlLoadingView(false);
                showNetError();
            }
        });
    }

    /**
     * 显示重试/返回面板，点击交给onClick
     */
    protected void showNetError() {
        ViewUtils.setViewState(findViewById(R.id.ll_net_error), View.VISIBLE);
        // Nothing here hides the panel again; a retry handled in a subclass has to do that itself.
        ViewUtils.setClickListener(findViewById(R.id.iv_net_retry), this);
        ViewUtils.setClickListener(findViewById(R.id.iv_net_back), this);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading is stopped before destroy, and the field is set to null so a later pass
            // skips this block.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
