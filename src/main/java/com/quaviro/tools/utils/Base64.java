/*
 * Wraps android.util.Base64 encoding so that a null input gives an empty string instead of
 * reaching the platform call.
 */
package com.quaviro.tools.utils;

/**
 * Base64编码，flags与android.util.Base64相同（例如2为NO_WRAP，不换行）。
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		if (input == null) {
			return "";
		}
		return android.util.Base64.encodeToString(input, flags);
	}
}
