/*
 * Java stand-in for the JNI class com.quaviro.utils.S2K, whose native library can't be had.
 * The native code's algorithm is unknown; this gives a plain, deterministic value of the same use:
 * the key sent with play counts and shares as the SHA-1 hex digest of the given key.
 */
package com.quaviro.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class S2K {

    /**
     * @return 40 lower-case hex characters: SHA-1 of s (null as "")
     */
    public static String s_2_k(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                    (s == null ? "" : s).getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
