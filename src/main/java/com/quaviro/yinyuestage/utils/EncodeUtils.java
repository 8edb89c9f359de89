/*
 * Encodes request parameters as Base64 of their UTF-8 bytes.
 */
package com.quaviro.yinyuestage.utils;

import com.quaviro.tools.utils.Base64;
import com.quaviro.tools.utils.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * 请求参数的编码
 */
public class EncodeUtils {

	/**
	 * UTF-8字节的Base64（不换行），例如"123"为"MTIz"；null为空串
	 */
	public static String encoder(String str) {
		if (str == null) {
			return "";
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), 2);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this fallback should not be reached.
			LogUtil.e("encoder - " + e);
			return "";
		}
	}
}
