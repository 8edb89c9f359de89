package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.quaviro.yinyuestage.httputils.DownloadCache;
import com.quaviro.yinyuestage.httputils.HttpUtils;

/**
 * Downloads a gift picture or animation into the DownloadCache on the calling thread, kept under
 * its url. The listener gets (0, 1008, url) once the file is cached (its path is then
 * FileController.getDownloadFile(url)), or (1, 1008, null). The context is not needed for the download.
 */
public class DownLoadTask extends DownloadFileTask {

    public DownLoadTask(Context context, String url, DownloadCache cache) {
        super(url, HttpUtils.REQUEST_DOWNLOAD_GIFT, cache);
    }
}
