/*
 * Static helpers for the image cache: choosing a cache directory on external or internal storage,
 * and reading and applying the EXIF rotation of photos.
 */
package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.quaviro.tools.utils.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 图片缓存用到的工具：缓存目录、SD卡状态、照片旋转角度。
 */
public class ImageCacheUtils {

	/**
	 * 缓存目录：SD卡可用时为外部缓存目录（Android/data/包名/cache）下的uniqueName，否则为内部缓存目录下的uniqueName
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		// getExternalCacheDir can return null even when storage is mounted, so the internal
		// directory is the fallback in both cases.
		if (sdCardValid()) {
			cacheDir = context.getExternalCacheDir();
		}
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}

	/**
	 * SD卡已挂载并可读写
	 */
	public static boolean sdCardValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取照片EXIF中的旋转角度：0、90、180或270，读不到时为0
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag defaults to normal and gives 0. Orientations other than the three
			// plain rotations also give 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			LogUtil.e("readPictureDegree - " + e);
		}
		return degree;
	}

	/**
	 * 把图片顺时针旋转angle度，返回新图片；angle为0时返回原图。原图不回收。
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Any multiple of 360, including 0, returns the same object. Otherwise a new bitmap is
		// returned and the caller still owns the original.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Filtering smooths the resampled pixels. The output takes the rotated bounds, so 100x50
		// rotated by 90 gives 50x100.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
