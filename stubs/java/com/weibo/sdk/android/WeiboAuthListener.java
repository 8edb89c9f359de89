/*
 * Stand-in for the Sina Weibo SDK (com.weibo.sdk.android.WeiboAuthListener), which no registry
 * serves.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onError(WeiboDialogError e);

    void onCancel();
}
