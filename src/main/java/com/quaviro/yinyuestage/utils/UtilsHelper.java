/*
 * Gives app code static access to the application Context held in StageAppMain.mContext and passes
 * that context to the shared Utils helpers for network and dp work. getCacheSize walks the
 * external cache directory recursively with getFolderSize and turns the byte total into a short
 * label with formatSize. The delete helpers and saveBibmapToSdCard skip paths that Utils.isEmpty
 * rejects before touching the file system. saveBibmapToSdCard reports a write failure as false
 * instead of throwing.
 */
package com.quaviro.yinyuestage.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.quaviro.tools.imagecache.DiskLruCacheOld;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.StageAppMain;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 应用级工具：全局Context、网络状态、广播、文件删除、缓存大小。
 */
public class UtilsHelper {

	public static Context getContext() {
		return StageAppMain.mContext;
	}

	/**
	 * 当前有已连接的网络
	 */
	public static boolean isNetValid() {
		return Utils.isNetValid(getContext());
	}

	/**
	 * dp转px，按应用的屏幕密度
	 */
	public static int dip2px(int dp) {
		return Utils.dip2px(getContext(), dp);
	}

	/**
	 * 发送只带action的应用内广播
	 */
	public static void sendBroadCast(Context context, String action) {
		// A null context or action is ignored, so callers can pass an unset action without a
		// crash.
		if (context != null && action != null) {
			context.sendBroadcast(new Intent(action));
		}
	}

	public static boolean isFileExist(String path) {
		return Utils.isExist(path);
	}

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void delAllFile(String path) {
		if (!Utils.isEmpty(path)) {
			DiskLruCacheOld.clearCache(new File(path), false);
		}
	}

	/**
	 * 删除目录及其中的全部内容
	 */
	public static void delFolder(String path) {
		if (!Utils.isEmpty(path)) {
			DiskLruCacheOld.clearCache(new File(path), true);
		}
	}

	/**
	 * 缓存占用的空间（外部缓存目录，即设置页清除缓存时删掉的），例如"0K"、"512K"、"3.5M"
	 */
	public static String getCacheSize() {
		long size = 0;
		Context context = getContext();
		if (context != null) {
			if (ImageCacheUtils.sdCardValid()) {
				// The folder is counted only when ImageCacheUtils.sdCardValid() holds; otherwise
				// size stays 0 and the label is "0K".
				size += getFolderSize(context.getExternalCacheDir());
			}
		}
		return formatSize(size);
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null when the directory cannot be read, and that case counts as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		// Bytes are truncated to whole KB, so anything under 1024 bytes shows "0K"; e.g. 3670016
		// bytes is 3584 K, which is 3.5 M and shows "3.5M".
		long kb = size / 1024;
		if (kb < 1024) {
			return kb + "K";
		}
		DecimalFormat format = new DecimalFormat("0.#");
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return format.format(mb) + "M";
		}
		return format.format(mb / 1024.0) + "G";
	}

	/**
	 * 把图片保存到path，扩展名为.png时存PNG，否则存JPEG（质量90）
	 * 
	 * @return 保存成功
	 */
	public static boolean saveBibmapToSdCard(Bitmap bitmap, String path) {
		if (bitmap == null || Utils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// The check runs on the lower-cased path, so "a.PNG" is saved as PNG, while "a.jpg" or a
		// name without an extension is saved as JPEG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
			// The compress result becomes the return value, and the finally block still closes the
			// stream before the method returns.
			return bitmap.compress(format, 90, out);
		} catch (IOException e) {
			LogUtil.e("saveBibmapToSdCard - " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e("saveBibmapToSdCard close - " + e);
				}
			}
		}
	}
}
