/*
 * Application subclass that publishes the application context through a static field once onCreate
 * has run. It also holds a global flag for the test server and a toast helper, which does nothing
 * before that context exists or when the message is null or empty.
 */
package com.quaviro.yinyuestage;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * 应用的Application基类：保存全局Context，提供测试环境开关和Toast。
 */
public class StageAppMain extends Application {

	/** 应用的Context，onCreate之后可用 */
	public static Context mContext;

	/** true时请求发往测试服务器 */
	public static boolean IS_TEST = false;

	public StageAppMain() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	/**
	 * 显示短Toast，需在主线程调用；onCreate之前或内容为空时不显示
	 */
	public static void showToast(String msg) {
		if (mContext != null && msg != null && msg.length() > 0) {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
