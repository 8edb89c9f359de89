/*
 * Downloads a byte array in the background from the URL given as the first parameter, using
 * ByteArrayHttpClient.get, and hands it to the task's result callback.
 */
package com.quaviro.yinyuestage.gifview.app;

import android.os.AsyncTask;
import android.util.Log;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]> {
    private final static String TAG = "GifDataDownloader";

    @Override
    protected byte[] doInBackground(String... params) {
        byte[] data = null;
        final String path = params[0];

        if (path == null) {
            return null;
        }
        try {
            data = ByteArrayHttpClient.get(path);
        } catch (OutOfMemoryError exception) {
            Log.e(TAG, "GifDecode OOM: " + path, exception);
        }
        return data;
    }
}
