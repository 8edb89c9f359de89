/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.WeiboDialogError), which no registry
 * serves.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public WeiboDialogError(String message) {
        super(message);
    }
}
