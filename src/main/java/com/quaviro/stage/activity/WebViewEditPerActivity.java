/*
 * Opens the profile-editing page for the signed-in user, building its query from the stored token
 * uid, that user's cached stager value, device info and the bearer header constant. A missing user
 * record leaves the page unloaded; no network shows the retry/back panel instead. Page script gets
 * a jsObj bridge whose exit call closes the activity.
 */
package com.quaviro.stage.activity;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.DeviceInfoUtilsV1;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * @Description WebView编辑个人资料
 */
public class WebViewEditPerActivity extends BaseWebViewActivity {

    @Override
    protected void initView() {
        super.initView();
        /* WebView编辑个人资料 */
        loadUrl();
        // Registered after the first loadUrl call; page script reaches it under the name jsObj.
        mWebView.addJavascriptInterface(new JsObject(), "jsObj");
    }

    private void loadUrl() {
        long uid = UserDataController.getInstance().getYytToken().yytUid;
        UserInfo userInfo = UserDataController.getInstance().getUserInfo(uid);
        // Without cached user info for the uid, neither the page nor the error panel is shown.
        if (userInfo != null) {
            if (Utils.isNetValid(WebViewEditPerActivity.this)) {
                // 检查无网络情况
                if (mWebView != null) {
                    StringBuilder sBuider = new StringBuilder();
                    sBuider.append("https://m.stage.example/stage/webview/edit_info").append("?");
                    sBuider.append("stager=").append(userInfo.getStager());
                    sBuider.append("&uid=").append(uid);
                    sBuider.append("&").append(DeviceInfoUtilsV1.getDeviceInfo());
                    sBuider.append("&access_token=").append(HttpUtils.OAUTH_BEARER_HEADER);
                    mWebView.loadUrl(sBuider.toString());
                    // The error panel is hidden once loading starts; the log line below is cut at
                    // the last "&access_token=", so it keeps stager, uid and device info but drops
                    // the token part.
                    findViewById(R.id.ll_net_error).setVisibility(View.GONE);
                    // 日志中不输出access_token
                    LogUtil.i("url:" + sBuider.substring(0, sBuider.lastIndexOf("&access_token=")));
                }
            } else {
                // 无网络情况
                LogUtil.i("Utils.isNetValid false");
                ctrlLoadingView(false);
                findViewById(R.id.ll_net_error).setVisibility(View.VISIBLE);
                ViewUtils.setClickListener(findViewById(R.id.iv_net_retry), this);
                ViewUtils.setClickListener(findViewById(R.id.iv_net_back), this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_net_retry:
                // Retry reruns the whole lookup, so a user record cached since the last attempt is
                // picked up.
                loadUrl();
                break;
            case R.id.iv_net_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Each public method tagged JavascriptInterface is callable from the page's script through the
     * jsObj name.
     */
    private class JsObject {
        /**
         * 退出h5页面
         */
        @JavascriptInterface
        public void exit() {
            LogUtil.i("exit");
            finish();
        }
    }

}
