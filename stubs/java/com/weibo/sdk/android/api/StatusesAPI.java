/*
 * Stand-in for the Sina Weibo SDK statuses API (com.weibo.sdk.android.api.StatusesAPI), which no
 * registry serves. The Weibo open API can't be reached from here, so every post reports an I/O
 * failure to its listener; nothing ever reports success.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class StatusesAPI {
    private static final String NOT_AVAILABLE = "Weibo API is not available";

    private final String mAccessToken;

    public StatusesAPI(String accessToken) {
        mAccessToken = accessToken;
    }

    /** 发布一条微博 */
    public void update(String content, String lat, String lon, RequestListener listener) {
        reportNotAvailable(listener);
    }

    /** 发布一条带本地图片的微博 */
    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        reportNotAvailable(listener);
    }

    /** 发布一条带网络图片的微博 */
    public void uploadUrlText(String content, String url, String lat, String lon, RequestListener listener) {
        reportNotAvailable(listener);
    }

    private static void reportNotAvailable(RequestListener listener) {
        if (listener != null) {
            listener.onIOException(new IOException(NOT_AVAILABLE));
        }
    }
}
