/*
 * Provides one shared pair of loopj HTTP clients. An asynchronous client sends GET and POST
 * requests with callbacks, and a synchronous client lets syncHttpRequest block and return the
 * response body as a string. Every request carries the same user agent and the headers built by
 * generateHeaders: an optional Authorization value plus App-Id, Device-Id, Device-V, tt and pp
 * from DeviceInfoUtils. For that reason DeviceInfoUtils.getDeviceInfo should run before any
 * request is sent.
 */
package com.quaviro.yinyuestage.httputils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequestHelper {
    private static String UA = "Mozilla/5.0(Linux;U; Android 2.2.1; en-us; Nexus One Build/FRG83) AppleWebKit/533.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";

    private static volatile HttpRequestHelper mInstance;

    private AsyncHttpClient mAsyncClient;
    private SyncHttpClient mSynClient;

    /**
     * Marker strings that callers can compare with returned text; of these, only NET_FAILED is
     * produced in this class.
     */
    public static final String NET_NONE = "net_none";
    public static final String NET_FAILED = "net_failed";
    public static final String NET_EMPTY_DATA = "net_empty_data";
    public static final String UPLOAD_FAILED = "upload_failed";

    private HttpRequestHelper() {
        mAsyncClient = new AsyncHttpClient();
        mSynClient = new SyncHttpClient() {
            @Override
            public String onRequestFailed(Throwable error, String content) {
                if (error != null) {
                    error.printStackTrace();
                    LogUtil.i("onFailure:Throwable:" + error.getMessage());
                }
                // An empty failure body becomes NET_FAILED so it can be told apart from an empty
                // success; a non-empty error body is returned unchanged.
                return Utils.isEmpty(content) ? NET_FAILED : content;
            }

            @Override
            protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                       String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
                // The task threads share this client, so each request keeps its state in its own context.
                super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };

        mSynClient.setUserAgent(UA);

        mAsyncClient.setUserAgent(UA);
    }

    public static HttpRequestHelper getInstance() {
        // The volatile field and the second null check under the class lock keep racing threads
        // from building two instances.
        if (mInstance == null) {
            synchronized (HttpRequestHelper.class) {
                if (mInstance == null) {
                    synchronized (HttpRequestHelper.class) {
                        mInstance = new HttpRequestHelper();
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops both clients and the singleton, and the next getInstance builds fresh ones. This
     * object must not be used afterwards, because its clients are now null.
     */
    public void release() {
        mAsyncClient = null;
        mSynClient = null;
        mInstance = null;
    }

    public void cancelRequest(Context context) {
        // Cancels the asynchronous requests tied to this context; true allows requests that are
        // already running to be interrupted.
        mAsyncClient.cancelRequests(context, true);
    }

    public void addGetRequest(Context context, String url, String authstr, RequestParams params,
                              AsyncHttpResponseHandler responseHandler) {
        LogUtil.i("addGetRequest:" + url);
        mAsyncClient.get(context, url, generateHeaders(authstr), params, responseHandler);
    }

    public void addPostRequest(Context context, String url, String authstr, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        LogUtil.i("addPostRequest:" + url);
        mAsyncClient.post(context, url, generateHeaders(authstr), params, null, responseHandler);
    }

    public String syncHttpRequest(String url, String authstr, RequestParams params, boolean isPost) {
        // A one-element array lets the anonymous handler store the result; it stays empty if
        // neither callback runs.
        final String[] result = { "" };
        // loopj 1.4.3 takes headers only in the handler forms; the sync client runs them in this thread.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            protected void sendMessage(android.os.Message msg) { handleMessage(msg); }
            @Override
            public void onSuccess(String content) { result[0] = content; }
            // Sends failures through onRequestFailed, so an empty error body comes back as
            // NET_FAILED instead of an empty string.
            @Override
            public void onFailure(Throwable error, String content) { result[0] = mSynClient.onRequestFailed(error, content); }
        };
        if (isPost) {
            mSynClient.post(null, url, generateHeaders(authstr), params, null, handler);
        } else {
            mSynClient.get(null, url, generateHeaders(authstr), params, handler);
        }
        return result[0];
    }

    private Header[] generateHeaders(String authstr) {

        ArrayList<BasicHeader> headersList = new ArrayList<BasicHeader>();
        if (!Utils.isEmpty(authstr)) {
            headersList.add(new BasicHeader("Authorization", authstr));
        }

        // Headers are rebuilt for each request, so tt and pp reflect the ticking clock at send
        // time, and getPp calls the native encoder every time.
        LogUtil.i(DeviceInfoUtils.logString());
        headersList.add(new BasicHeader("App-Id", DeviceInfoUtils.getAppId()));
        headersList.add(new BasicHeader("Device-Id", DeviceInfoUtils.getDeviceId()));
        headersList.add(new BasicHeader("Device-V", DeviceInfoUtils.getDeviceV()));
        // tt is empty until DeviceInfoUtils.setTime has been called.
        headersList.add(new BasicHeader("tt", DeviceInfoUtils.getTime() + ""));
        headersList.add(new BasicHeader("pp", DeviceInfoUtils.getPp()));

        // list to array
        Header[] headers = new BasicHeader[headersList.size()];
        // Copies the list into an array: six headers with an authstr, five without. The list is
        // local, so clearing it does not affect the returned array.
        for (int i = 0; i < headersList.size(); i++) {
            headers[i] = headersList.get(i);
        }
        headersList.clear();
        return headers;
    }
}
