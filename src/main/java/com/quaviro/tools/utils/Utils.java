/*
 * Static helpers shared across the app. initDip2px stores an application context in a static
 * field. dip2px and isNetValid fall back to it when given a null context, and the screen size
 * getters and getRealHeight always use it. Before initDip2px has run, the size helpers use the
 * system resources and isNetValid returns false. The date formats are shared static instances, and
 * SimpleDateFormat is not thread-safe, so generateStarTime locks its formatter while formatting.
 */
package com.quaviro.tools.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：判空、尺寸换算、屏幕宽高、数字与时间格式化、文件与网络判断。
 */
public class Utils {

	/** 按天比较日期用，例如 2015-08-17 */
	public static final SimpleDateFormat Format_BIRTH = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat Format_START = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	private static Context mContext;

	/**
	 * 记下应用的Context，之后dip2px(null, dp)和屏幕宽高都按它的显示参数计算。
	 */
	public static void initDip2px(Context context) {
		if (context != null) {
			// The application context is preferred so the static field does not keep an activity
			// alive; the given context is used only if it has none.
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	private static DisplayMetrics getMetrics(Context context) {
		if (context == null) {
			context = mContext;
		}
		// With no context at all, Resources.getSystem supplies the default display metrics, which
		// carry no app-specific configuration.
		return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
	}

	/**
	 * dp转px，四舍五入；context为null时用initDip2px记下的Context
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: at
		// density 1.5, 3 dp is 4.5 + 0.5 = 5.0, which gives 5.
		return (int) (dpValue * getMetrics(context).density + 0.5f);
	}

	public static int getScreenWidth() {
		return getMetrics(null).widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics(null).heightPixels;
	}

	/**
	 * 屏幕的实际高度（包括状态栏和导航栏），取不到窗口时用getScreenHeight()
	 */
	public static int getRealHeight() {
		if (mContext != null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				DisplayMetrics dm = new DisplayMetrics();
				// getRealMetrics counts the system bars, which getDisplayMetrics leaves out; a
				// zero height falls through to getScreenHeight.
				wm.getDefaultDisplay().getRealMetrics(dm);
				if (dm.heightPixels > 0) {
					return dm.heightPixels;
				}
			}
		}
		return getScreenHeight();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 数字显示：不足一万原样显示，否则以unit（万）为单位保留一位小数（舍去），
	 * 例如 9999 为"9999"，12345 为"1.2万"，120000 为"12万"
	 */
	public static String generateNumber(long num, String unit) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// Takes the thousands digit as the one decimal place: 12345 / 1000 = 12 and 12 % 10 = 2,
		// giving "1.2" plus the unit. For 120000 the digit is 0, so no decimal is shown.
		long tenth = (num / 1000) % 10;
		if (tenth == 0) {
			return (num / 10000) + unit;
		}
		return (num / 10000) + "." + tenth + unit;
	}

	/**
	 * 数字字符串按generateNumber(long, String)显示；不是整数时原样返回，null返回"0"
	 */
	public static String generateNumber(String num, String unit) {
		if (isEmpty(num)) {
			return "0";
		}
		try {
			// trim allows padded input, so " 12345 " is shown the same as 12345.
			return generateNumber(Long.parseLong(num.trim()), unit);
		} catch (NumberFormatException e) {
			return num;
		}
	}

	/**
	 * 毫秒时间转为"yyyy-MM-dd HH:mm"
	 */
	public static String generateStarTime(long time) {
		// Locks the shared formatter so calls from different threads cannot interleave inside
		// format.
		synchronized (Format_START) {
			return Format_START.format(new Date(time));
		}
	}

	/**
	 * 字数统计：中文等非ASCII字符算1个，ASCII字符算半个，例如"ab中"为2.0
	 */
	public static float getTextNum(CharSequence s) {
		float num = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				// Counts UTF-16 chars, so "a中" is 0.5 + 1 = 1.5, and a character outside the BMP
				// counts as two chars, which gives 2.
				num += s.charAt(i) < 128 ? 0.5f : 1f;
			}
		}
		return num;
	}

	public static boolean isExist(String path) {
		return !isEmpty(path) && new File(path).exists();
	}

	public static boolean isFile(String path) {
		return !isEmpty(path) && new File(path).isFile();
	}

	/**
	 * 当前有已连接的网络时为true
	 */
	public static boolean isNetValid(Context context) {
		if (context == null) {
			context = mContext;
		}
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, so a missing manager is reported as no network.
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * 把带HTML标记的文字转成可显示的文本，null按空串处理
	 */
	public static Spanned parseHtml(String html) {
		return Html.fromHtml(html == null ? "" : html);
	}
}
