/*
 * Stand-in for the Sina Weibo SDK access token (com.weibo.sdk.android.MyAccessToken), which no
 * registry serves. Holds the token given by a Weibo authorization.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class MyAccessToken {
    private final String mToken;
    private final String mExpiresIn;
    private final String mUid;
    /** 过期时间（毫秒），0 表示无效 */
    private long mExpiresTime;

    /**
     * @param expiresIn seconds from now until the token expires
     */
    public MyAccessToken(String token, String expiresIn, String uid) {
        mToken = token;
        mExpiresIn = expiresIn;
        mUid = uid;
        try {
            if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        } catch (NumberFormatException e) {
            mExpiresTime = 0;
        }
    }

    public String getSinaToken() {
        return mToken;
    }

    public String getExpiresIn() {
        return mExpiresIn;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0 && System.currentTimeMillis() < mExpiresTime;
    }
}
