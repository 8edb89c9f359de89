/*
 * Writes info and error logs under one fixed tag, controlled by the mutable DEBUG flag;
 * String.valueOf makes a null message print as "null".
 */
package com.quaviro.tools.utils;

import android.util.Log;

/**
 * 日志输出：所有日志使用同一个TAG，DEBUG为false时不输出。
 */
public class LogUtil {

	public static boolean DEBUG = true;
	private static final String TAG = "YinyueStage";

	public static void i(String msg) {
		if (DEBUG) {
			Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, String.valueOf(msg));
		}
	}
}
