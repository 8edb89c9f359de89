package com.quaviro.yinyuestage.task;

import com.quaviro.yinyuestage.gifview.app.ByteArrayHttpClient;
import com.quaviro.yinyuestage.httputils.DownloadCache;

/**
 * Downloads a file (the voice of a message) into the DownloadCache on the calling thread. The url
 * may carry SAVE_PREFIX: the file is fetched from the url without it and kept under the url as
 * given. The listener gets (0, request code, url without the prefix) once the file is cached, or
 * (1, request code, null).
 */
public class DownloadFileTask {
    public static final String SAVE_PREFIX = "save_";

    protected String mUrl;
    protected int mRequestCode;
    protected DownloadCache mCache;

    public DownloadFileTask(String url, int requestCode, DownloadCache cache) {
        mUrl = url;
        mRequestCode = requestCode;
        mCache = cache;
    }

    public void excute(ITaskListener listener) {
        String url = mUrl.startsWith(SAVE_PREFIX) ? mUrl.substring(SAVE_PREFIX.length()) : mUrl;
        byte[] data = ByteArrayHttpClient.get(url);
        if (data != null) {
            mCache.addFileToCache(mUrl, data);
        }
        if (listener != null) {
            if (data != null && mCache.existDiskCache(mUrl)) {
                listener.onTaskFinish(0, mRequestCode, url);
            } else {
                listener.onTaskFinish(1, mRequestCode, null);
            }
        }
    }
}
