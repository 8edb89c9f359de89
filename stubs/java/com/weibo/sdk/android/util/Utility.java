/*
 * Stand-in for the Sina Weibo SDK helpers (com.weibo.sdk.android.util.Utility), which no registry
 * serves. Only the member the app calls.
 */
package com.weibo.sdk.android.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * Reads a Weibo API error body such as {"error":"expired_token","error_code":21327,
     * "request":"/2/statuses/update.json"} into a Bundle of strings. A body that is not JSON gives
     * an empty Bundle.
     */
    public static Bundle errorSAX(String response) {
        Bundle bundle = new Bundle();
        if (response == null) {
            return bundle;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                bundle.putString("error", json.optString("error"));
            }
            if (json.has("error_code")) {
                bundle.putString("error_code", json.optString("error_code"));
            }
            if (json.has("request")) {
                bundle.putString("request", json.optString("request"));
            }
        } catch (JSONException e) {
        }
        return bundle;
    }
}
