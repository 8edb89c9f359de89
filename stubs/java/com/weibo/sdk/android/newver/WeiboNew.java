/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.newver.WeiboNew), which no registry
 * serves. Holds the app's Weibo parameters.
 */
package com.weibo.sdk.android.newver;

public class WeiboNew {
    private static WeiboNew mInstance;

    private final String mAppKey;
    private final String mAppSecret;
    private final String mRedirectUrl;
    private final String mScope;

    private WeiboNew(String appKey, String appSecret, String redirectUrl, String scope) {
        mAppKey = appKey;
        mAppSecret = appSecret;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }

    public static synchronized WeiboNew getInstance(String appKey, String appSecret, String redirectUrl, String scope) {
        if (mInstance == null) {
            mInstance = new WeiboNew(appKey, appSecret, redirectUrl, scope);
        }
        return mInstance;
    }
}
