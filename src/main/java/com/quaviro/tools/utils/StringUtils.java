/*
 * Static string helpers with no shared state except the precompiled phone pattern. The MD5 and
 * UTF-8 helpers catch their checked exceptions, log them and fall back to an empty string or the
 * input, so callers never see those exceptions.
 */
package com.quaviro.tools.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、MD5、手机号校验、设备信息字段加引号。
 */
public class StringUtils {

	/** 中国大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 32位小写十六进制MD5，按UTF-8取字节；null按空串处理。
	 */
	public static String getMD5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// Masking to 0..255 drops the sign, and values below 0x10 get a leading zero, so
				// each byte is exactly two hex digits: 0x0a gives "0a" and not "a".
				int value = b & 0xff;
				if (value < 0x10) {
					builder.append('0');
				}
				builder.append(Integer.toHexString(value));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("getMD5 - " + e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("getMD5 - " + e);
		}
		return "";
	}

	/**
	 * 转成UTF-8编码的字符串：先按UTF-8编码再解码，无法编码的字符变为'?'；null返回空串。
	 */
	public static String getUTF8(String str) {
		if (str == null) {
			return "";
		}
		try {
			return new String(str.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("getUTF8 - " + e);
			return str;
		}
	}

	/**
	 * 加上双引号作为JSON字符串值，例如 Android 变为 "Android"；其中的 \ 和 " 会被转义，null 变为 ""。
	 */
	public static String markStr(String str) {
		StringBuilder builder = new StringBuilder("\"");
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Only quotes and backslashes are escaped; control characters such as newlines are
				// copied through unchanged.
				if (c == '"' || c == '\\') {
					builder.append('\\');
				}
				builder.append(c);
			}
		}
		builder.append('"');
		return builder.toString();
	}

	/**
	 * 手机号校验，例如 18912345678 为true，+8618912345678 为false
	 */
	public static boolean phoneCheck(String phone) {
		// The empty check comes first, so a null is rejected before it reaches the matcher.
		return !isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
	}
}
