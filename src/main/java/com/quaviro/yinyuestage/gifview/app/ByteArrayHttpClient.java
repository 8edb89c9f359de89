/*
 * Fetches a URL with HttpURLConnection and returns the whole body as a byte array. It returns null
 * on a non-200 status or on any IOException. The call blocks, and Android rejects network calls on
 * the main thread, so callers must run it on a worker thread.
 */
package com.quaviro.yinyuestage.gifview.app;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the whole body of a URL into memory.
 */
public class ByteArrayHttpClient {
    private static final String TAG = "ByteArrayHttpClient";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * @return the body, or null when the request fails or the server answers other than 200
     */
    public static byte[] get(String urlString) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it is
            // logged and returns null like any network failure.
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, returns null before the body
            // is read; the finally block still disconnects.
            if (code != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "HTTP " + code + ": " + urlString);
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int count;
            // Reads 8 KB at a time until end of stream. The whole body is held in memory, so a
            // very large response can exhaust the heap.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "get failed: " + urlString, e);
        } finally {
            // Runs on every exit path. A failed close is only logged and does not change the
            // returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
