/*
 * Shows a page whose address comes from the launching intent, or a retry/back error panel when the
 * network check fails; the retry button reruns the same load and the back button closes the
 * activity.
 */
package com.quaviro.stage.activity;

import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

/**
 * @Description WebView显示网页内容
 */
public class WebViewActivity extends BaseWebViewActivity {
    private String mPath;
    /**
     * Intent extra key read in initView; callers put the page address under it.
     */
    public static final String WEBVIEW_URL = "webview_url";

    @Override
    protected void initView() {
        super.initView();
        // Read once before loadUrl, so the first load and every retry use the same address.
        mPath = getIntent().getStringExtra(WEBVIEW_URL);
        loadUrl();
    }

    private void loadUrl() {
        if (Utils.isNetValid(WebViewActivity.this)) {
            // 检查无网络情况
            if (mWebView != null && !Utils.isEmpty(mPath)) {
                StringBuilder sBuider = new StringBuilder();
                sBuider.append(mPath);
                mWebView.loadUrl(sBuider.toString());
                LogUtil.i("url:" + sBuider.toString());
            }
            findViewById(R.id.ll_net_error).setVisibility(View.GONE);
        } else {
            // 无网络情况
            LogUtil.i("Utils.isNetValid false");
            ctrlLoadingView(false);
            findViewById(R.id.ll_net_error).setVisibility(View.VISIBLE);
            // Listeners are bound only once the panel is shown, and route back to onClick.
            ViewUtils.setClickListener(findViewById(R.id.iv_net_retry), this);
            ViewUtils.setClickListener(findViewById(R.id.iv_net_back), this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_net_retry:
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
