/*
 * Stand-in for the Sina Weibo SDK helpers (com.weibo.sdk.android.util.Utility), which no registry
 * serves. Only the member the app calls.
 */
package com.weibo.sdk.android.util;

import android.os.Bundle;

public class Utility {

    /**
     * Reads a Weibo API error body into a Bundle; the stand-in's API reports no such errors.
     */
    public static Bundle errorSAX(String response) {
        return new Bundle();
    }
}
