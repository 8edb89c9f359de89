package com.quaviro.yinyuestage.task;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.entity.UploadMsgInfo;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.json.JSONObject;

/**
 * Uploads the file of a new message. A picture goes to the image host under request code 7 and
 * delivers its "url"; any other file is taken as the voice and goes to the audio host
 * (HttpUtils.URL_UPLOAD_AUDIO_HOST) under request code 8, delivering its "id". Given an
 * UploadMsgInfo, the result is also stored there as picId or audioId.
 */
public class UploadFileTask extends UploadHeadImgTask {
    private UploadMsgInfo mMsgInfo;

    public UploadFileTask(Context context, String path, boolean isAuth) {
        super(context, createHttpUtils(path, isAuth), path);
    }

    public UploadFileTask(Context context, String path, UploadMsgInfo info) {
        super(context, createHttpUtils(path, true), path);
        mMsgInfo = info;
    }

    private static HttpUtils createHttpUtils(String path, boolean isAuth) {
        int authType = isAuth ? HttpUtils.BEARRR_AUTH_TYPE : 0;
        if (isPicture(path)) {
            return new HttpUtils(authType, HttpUtils.REQUEST_UPLOAD_PIC, HttpUtils.URL_UPLOAD_PIC_HOST, null);
        }
        return new HttpUtils(authType, HttpUtils.REQUEST_UPLOAD_AUDIO, HttpUtils.URL_UPLOAD_AUDIO_HOST, null);
    }

    /**
     * A file whose header decodes as an image is a picture.
     */
    private static boolean isPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    @Override
    protected Object parseResult(JSONObject root) {
        if (getRequestCode() == HttpUtils.REQUEST_UPLOAD_PIC) {
            Object result = super.parseResult(root);
            if (mMsgInfo != null && result instanceof String) {
                mMsgInfo.picId = (String) result;
            }
            return result;
        }
        String id = root.optString("id");
        if (Utils.isEmpty(id)) {
            return createError(HttpRequestHelper.UPLOAD_FAILED);
        }
        if (mMsgInfo != null) {
            mMsgInfo.audioId = id;
        }
        return id;
    }
}
