/*
 * Opens the HTTP connection for video uploads from two static values that must be set before an
 * upload starts. The server address is used here, and UpLoadVideoFile puts the token into its
 * form. openConnection only prepares the request; the caller writes the body and reads the
 * response.
 */
package com.quaviro.stage.uploadvideo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频上传服务器的连接。服务器地址和上传凭证来自获取上传信息(91)的结果，
 * 在启动UpLoadVideoService之前设置。
 */
public class HttpUploadVideoClient
{
    /** 上传服务器地址 */
    public static String up_video_url;

    /** 上传凭证 */
    public static String token;

    /**
     * Timeouts are in milliseconds: 30 s to connect and 60 s for each read while waiting on the
     * server.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;

    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * 打开到up_video_url的multipart POST连接，请求体按contentLength定长流式发送，不在内存中缓存。
     */
    public static HttpURLConnection openConnection(String boundary, long contentLength) throws IOException
    {
        // A null address throws MalformedURLException, which the caller handles as an ordinary
        // IOException.
        URL url = new URL(up_video_url);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // In fixed-length mode the caller must write exactly contentLength bytes, or the request
        // fails.
        conn.setFixedLengthStreamingMode(contentLength);
        return conn;
    }
}
