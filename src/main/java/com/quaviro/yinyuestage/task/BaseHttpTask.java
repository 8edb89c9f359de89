package com.quaviro.yinyuestage.task;

import android.app.Activity;
import android.content.Context;

import com.quaviro.tools.imagecache.AsyncTask;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.entity.ErrorInfo;
import com.quaviro.yinyuestage.httputils.HttpRequestHelper;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Runs one HttpUtils request on the task pool and reports through ITaskListener.onTaskFinish:
 * (0, request code, parsed answer) on success, (1, request code, ErrorInfo) when the server answers
 * with an error or the network fails. Subclasses override parseResult with the ResultParser method
 * for their answer; this class itself hands back the answer's JSON.
 */
public class BaseHttpTask extends AsyncTask<ITaskListener, Integer, Object> {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;

    /** key of the error code in an error answer (read by ErrorInfo with "display_message") */
    public static final String KEY_ERROR_CODE = "error_code";

    protected Context mContext;
    protected HttpUtils mHttpUtil;
    protected ITaskListener[] mListeners;
    protected int mResult = RESULT_FAILED;

    public BaseHttpTask(Context context, HttpUtils httpUtil) {
        mContext = context;
        mHttpUtil = httpUtil;
    }

    /**
     * The request code handed back to the listeners.
     */
    protected int getRequestCode() {
        return mHttpUtil.mUrlType;
    }

    @Override
    protected Object doInBackground(ITaskListener... listeners) {
        mListeners = listeners;
        if (!UtilsHelper.isNetValid()) {
            return createError(HttpRequestHelper.NET_NONE);
        }
        String body = request();
        if (isCancelled()) {
            return null;
        }
        return parseBody(body);
    }

    /**
     * Sends the request and returns the answer body, or HttpRequestHelper.NET_FAILED.
     */
    protected String request() {
        LogUtil.i("request:" + mHttpUtil);
        return HttpRequestHelper.getInstance().syncHttpRequest(mHttpUtil.mUrl, mHttpUtil.mAuthValue,
                mHttpUtil.mParams, mHttpUtil.isPost);
    }

    /**
     * Turns the answer body into the object handed to the listeners and sets mResult.
     */
    protected Object parseBody(String body) {
        LogUtil.i("result " + getRequestCode() + ":" + body);
        if (Utils.isEmpty(body) || HttpRequestHelper.NET_FAILED.equals(body)) {
            return createError(HttpRequestHelper.NET_FAILED);
        }
        try {
            Object json = new JSONTokener(body).nextValue();
            if (json instanceof JSONObject) {
                JSONObject root = (JSONObject) json;
                if (isErrorAnswer(root)) {
                    return createError(root);
                }
                // A parse hook may still turn the answer into a failure through createError.
                mResult = RESULT_OK;
                return parseResult(root);
            } else if (json instanceof JSONArray) {
                mResult = RESULT_OK;
                return parseResult((JSONArray) json);
            }
            return createError(HttpRequestHelper.NET_FAILED);
        } catch (Exception e) {
            LogUtil.e("parse result " + getRequestCode() + " - " + e);
            return createError(HttpRequestHelper.NET_FAILED);
        }
    }

    /**
     * An answer holding an error code is an error answer.
     */
    protected boolean isErrorAnswer(JSONObject root) {
        return root.has(KEY_ERROR_CODE);
    }

    /**
     * Parses an answer that is a JSON object. The base task hands back the object itself.
     */
    protected Object parseResult(JSONObject root) throws JSONException {
        return root;
    }

    /**
     * Parses an answer that is a JSON array. The base task hands back the array itself.
     */
    protected Object parseResult(JSONArray root) throws JSONException {
        return root;
    }

    /**
     * ErrorInfo from an error answer.
     */
    protected ErrorInfo createError(JSONObject root) {
        mResult = RESULT_FAILED;
        ErrorInfo info = new ErrorInfo();
        info.parseJson(root);
        return info;
    }

    /**
     * ErrorInfo for a failure on this side: NET_NONE, NET_FAILED, UPLOAD_FAILED or NET_EMPTY_DATA.
     */
    protected ErrorInfo createError(String code) {
        mResult = RESULT_FAILED;
        ErrorInfo info = new ErrorInfo();
        info.setError_code(code);
        info.setDisplay_message(getErrorMessage(code));
        return info;
    }

    private String getErrorMessage(String code) {
        int resId = R.string.net_failed;
        if (HttpRequestHelper.NET_NONE.equals(code)) {
            resId = R.string.net_none;
        } else if (HttpRequestHelper.UPLOAD_FAILED.equals(code)) {
            resId = R.string.upload_failed;
        } else if (HttpRequestHelper.NET_EMPTY_DATA.equals(code)) {
            resId = R.string.net_empty_data;
        }
        return UtilsHelper.getContext().getString(resId);
    }

    /**
     * A task whose screen is finishing or gone does not report.
     */
    protected boolean canReport() {
        if (isCancelled()) {
            return false;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (!canReport() || mListeners == null) {
            return;
        }
        for (ITaskListener listener : mListeners) {
            if (listener != null) {
                listener.onTaskFinish(mResult, getRequestCode(), result);
            }
        }
    }
}
