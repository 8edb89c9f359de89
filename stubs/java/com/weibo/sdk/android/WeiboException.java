/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.WeiboException), which no registry
 * serves.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;

    public WeiboException(String message) {
        super(message);
    }
}
