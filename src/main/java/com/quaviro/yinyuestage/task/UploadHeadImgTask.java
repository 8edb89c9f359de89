/*
 * Uploads one local file and reads the stored url from the answer. request attaches the file
 * before the base request runs, parseBody turns empty or failure bodies into an upload error
 * before any JSON parsing, and parseResult requires a non-empty "url". UploadFileTask builds on it
 * through the protected constructor.
 */
package com.quaviro.yinyuestage.task;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

/**
 * Posts a picture as multipart "file" to the image host (HttpUtils.URL_UPLOAD_PIC_HOST) and reports
 * under the caller's request code; delivers the "url" of the stored picture (String). With isAuth
 * the request carries the login's bearer header.
 */
public class UploadHeadImgTask extends BaseHttpTask {
    protected String mPath;

    public UploadHeadImgTask(Context context, int action, String path, boolean isAuth) {
        this(context, new HttpUtils(isAuth ? HttpUtils.BEARRR_AUTH_TYPE : 0, action, HttpUtils.URL_UPLOAD_PIC_HOST,
                null), path);
    }

    protected UploadHeadImgTask(Context context, HttpUtils httpUtil, String path) {
        super(context, httpUtil);
        mPath = path;
    }

    @Override
    protected String request() {
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(mPath));
        } catch (FileNotFoundException e) {
            // An unreadable path ends the request early, returning UPLOAD_FAILED in place of a
            // body; parseBody treats that string as an upload failure.
            return HttpRequestHelper.UPLOAD_FAILED;
        }
        // The file params replace whatever mParams held, before super.request() runs.
        mHttpUtil.mParams = params;
        return super.request();
    }

    @Override
    protected Object parseBody(String body) {
        // Empty bodies and both failure markers become UPLOAD_FAILED, so a network failure is
        // reported as an upload failure, not a net error.
        if (Utils.isEmpty(body) || HttpRequestHelper.UPLOAD_FAILED.equals(body)
                || HttpRequestHelper.NET_FAILED.equals(body)) {
            return createError(HttpRequestHelper.UPLOAD_FAILED);
        }
        return super.parseBody(body);
    }

    @Override
    protected Object parseResult(JSONObject root) {
        String url = root.optString("url");
        // A missing "url" is an upload error here, not an empty-data error.
        if (Utils.isEmpty(url)) {
            return createError(HttpRequestHelper.UPLOAD_FAILED);
        }
        return url;
    }
}
