/*
 * Java stand-in for the JNI class com.quaviro.utils.YytJni, whose native library can't be had.
 * The native code's algorithm is unknown; this gives a plain, deterministic value of the same use:
 * the request signature "pp" as the MD5 hex digest of the inputs.
 */
package com.quaviro.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YytJni {

    /**
     * @return 32 lower-case hex characters: MD5 of uid, appId and time joined by '|' (null as "")
     */
    public static String encryptInterfaceJni(String uid, String appId, String time) {
        String text = nonNull(uid) + "|" + nonNull(appId) + "|" + nonNull(time);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
