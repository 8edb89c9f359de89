/*
 * Java stand-in for the JNI class com.quaviro.utils.YytJni, whose native library can't be had.
 * The native code's algorithm is unknown; this gives a plain, deterministic value of the same use:
 * the request signature "pp" as the MD5 hex digest of the inputs.
 */
package com.quaviro.utils;

import com.quaviro.tools.utils.StringUtils;

public class YytJni {

    /**
     * @return 32 lower-case hex characters: MD5 of uid, appId and time joined by '|' (null as "")
     */
    public static String encryptInterfaceJni(String uid, String appId, String time) {
        return StringUtils.getMD5(nonNull(uid) + "|" + nonNull(appId) + "|" + nonNull(time));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
