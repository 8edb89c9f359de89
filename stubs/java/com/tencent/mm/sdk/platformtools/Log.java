/*
 * Stand-in for the WeChat open SDK log helper (com.tencent.mm.sdk.platformtools.Log), which no
 * registry serves. Writes to the Android log.
 */
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
