package com.quaviro.yinyuestage.task;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.httputils.DownloadCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the voice of a message) into the DownloadCache on the calling thread. The url
 * may carry SAVE_PREFIX: the file is fetched from the url without it and kept under the url as
 * given. The listener gets (0, request code, url without the prefix) once the file is cached, or
 * (1, request code, null).
 */
public class DownloadFileTask {
    public static final String SAVE_PREFIX = "save_";

    private static final int TIMEOUT = 20 * 1000;

    protected String mUrl;
    protected int mRequestCode;
    protected DownloadCache mCache;

    public DownloadFileTask(String url, int requestCode, DownloadCache cache) {
        mUrl = url;
        mRequestCode = requestCode;
        mCache = cache;
    }

    public void excute(ITaskListener listener) {
        String url = mUrl.replace(SAVE_PREFIX, "");
        byte[] data = download(url);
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

    /**
     * Returns the body of the url, or null when the request fails.
     */
    static byte[] download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.e("download " + url + " - " + conn.getResponseCode());
                return null;
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.e("download " + url + " - " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e("download close - " + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
