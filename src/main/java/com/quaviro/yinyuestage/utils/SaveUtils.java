/*
 * Makes the app's folders and new file paths on external storage under one root folder, with one
 * subfolder per media type plus one for saved pictures. Each path maker checks that storage is
 * mounted and creates its folder on demand, returning null when either fails; new media files are
 * named by the clock.
 */
package com.quaviro.yinyuestage.utils;

import android.os.Environment;

import com.quaviro.tools.utils.StringUtils;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用在SD卡上的文件目录（YinyuetaiStage下）：拍照图片、录音、视频和保存的图片。
 * 媒体类型：1 图片（.jpg），2 录音（.amr），4 视频（.mp4）。
 */
public class SaveUtils {
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;
	public static final int MEDIA_TYPE_VIDEO = 4;

	private static final String ROOT_DIR = "YinyuetaiStage";
	private static final String IMAGE_DIR = "image";
	private static final String AUDIO_DIR = "audio";
	private static final String VIDEO_DIR = "video";
	private static final String SAVE_DIR = "save";

	private static File getRootDir() {
		return new File(Environment.getExternalStorageDirectory(), ROOT_DIR);
	}

	/**
	 * 类型对应的目录，SD卡不可用、目录不能创建或类型不认识时为null
	 */
	private static File getDir(String name) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(getRootDir(), name);
		// An existing folder counts as usable without any write check; mkdirs failing gives null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	private static String getDirName(int type) {
		switch (type) {
			case MEDIA_TYPE_IMAGE:
				return IMAGE_DIR;
			case MEDIA_TYPE_AUDIO:
				return AUDIO_DIR;
			case MEDIA_TYPE_VIDEO:
				return VIDEO_DIR;
			// Any other type has no folder, which makes createVideoPath return null.
			default:
				return null;
		}
	}

	private static String getSuffix(int type) {
		switch (type) {
			case MEDIA_TYPE_IMAGE:
				return ".jpg";
			case MEDIA_TYPE_AUDIO:
				return ".amr";
			// Any type but 1 and 2, even an unknown one, gets .mp4; the folder lookup then decides
			// if a path is made.
			default:
				return ".mp4";
		}
	}

	/**
	 * 创建各个目录
	 */
	public static void initDir() {
		getDir(IMAGE_DIR);
		getDir(AUDIO_DIR);
		getDir(VIDEO_DIR);
		// Each result is dropped; on unmounted storage every call just returns null.
		getDir(SAVE_DIR);
	}

	/**
	 * 新的媒体文件（文件还未创建），按时间命名，例如 image/20150817_102030_123.jpg；不能创建时为null
	 */
	public static File createMediaFile(int type) {
		String path = createVideoPath(type, getSuffix(type));
		return path != null ? new File(path) : null;
	}

	public static String createMediaPath(int type) {
		return createVideoPath(type, getSuffix(type));
	}

	/**
	 * 类型目录下按时间命名、带指定扩展名的新文件路径，例如 createVideoPath(4, ".h264")；不能创建时为null
	 */
	public static String createVideoPath(int type, String suffix) {
		String dirName = getDirName(type);
		File dir = dirName != null ? getDir(dirName) : null;
		if (dir == null) {
			return null;
		}
		// Names come from the clock alone, to the millisecond; the file itself is not created
		// here.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
		return new File(dir, name + suffix).getAbsolutePath();
	}

	/**
	 * 视频目录的路径
	 */
	public static String getVideoFilePath() {
		// Unlike the other path makers, this neither checks the storage nor creates the folder.
		return new File(getRootDir(), VIDEO_DIR).getAbsolutePath();
	}

	public static void deleteFile(String path) {
		ViewUtils.delFile(path);
	}

	/**
	 * 保存网络图片用的文件：save目录下，文件名取地址的最后一段（没有图片扩展名时用地址的MD5加.jpg）；
	 * SD卡不可用时为null
	 */
	public static File createSavePath(String data) {
		File dir = getDir(SAVE_DIR);
		if (dir == null || Utils.isEmpty(data)) {
			return null;
		}
		String name = data;
		// Cutting the query first makes ".../b.png?w=1" give "b.png", which keeps its own name.
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		String lower = name.toLowerCase();
		// The test ignores case; an address ending in "/" leaves an empty name, which fails it and
		// gets the MD5 name.
		if (!(lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
				|| lower.endsWith(".webp"))) {
			// The MD5 is over the full address, query included, so different queries give
			// different files.
			name = StringUtils.getMD5(data) + ".jpg";
		}
		return new File(dir, name);
	}
}
