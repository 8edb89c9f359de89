/*
 * Stand-in for the Sina Weibo SDK single sign-on (com.weibo.sdk.android.newver.SsoHandler), which
 * no registry serves. Neither the Weibo app nor its web login can be reached, so authorize reports
 * an error to its listener; it never reports success.
 */
package com.weibo.sdk.android.newver;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;

public class SsoHandler {
    private static final String NOT_AVAILABLE = "Weibo authorization is not available";

    private final Activity mActivity;
    private final WeiboNew mWeibo;

    public SsoHandler(Activity activity, WeiboNew weibo) {
        mActivity = activity;
        mWeibo = weibo;
    }

    public void authorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onError(new WeiboDialogError(NOT_AVAILABLE));
        }
    }

    /**
     * The result of the Weibo login screen. That screen is never opened (authorize has already
     * reported its error), so there is nothing to read.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
