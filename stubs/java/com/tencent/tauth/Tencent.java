/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent), which no registry serves.
 * There is no QQ app to hand a share to, so every share reports an error to its listener; nothing
 * ever reports success.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private static final String NOT_AVAILABLE = "QQ is not available";

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotAvailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotAvailable(listener);
    }

    /**
     * The result of a QQ share screen; as no share screen is ever opened there is no result to
     * read, so the share counts as cancelled.
     */
    public static void handleResultData(Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private static void reportNotAvailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, NOT_AVAILABLE, null));
        }
    }
}
