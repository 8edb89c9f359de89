/*
 * Decodes local image files or byte arrays scaled down by a power of two to just above the
 * requested size. A bounds-only pass reads the dimensions before the real decode. ImageWorker
 * calls processBitmap on a background thread, and the static helpers are also called directly by
 * BitmapCache and ImageFetcher.
 */
package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 按目标宽高缩小解码本地图片文件。
 */
public class ImageResizer extends ImageWorker {

	public ImageResizer(Context context) {
		super(context);
	}

	/**
	 * 本地文件按参数的尺寸解码
	 */
	@Override
	protected Bitmap processBitmap(String data, BitmapParams params) {
		// Missing paths and directories return null before any decoding is attempted.
		if (data == null || !new File(data).isFile()) {
			return null;
		}
		return decodeSampledBitmapFromFile(data, params.getReqWidth(), params.getReqHeight());
	}

	/**
	 * 解码图片文件，宽高都不小于reqWidth、reqHeight的前提下按2的幂缩小；
	 * reqWidth或reqHeight为0时该方向不限制，两者都为0时按原尺寸解码。文件不是图片时为null。
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight, without allocating pixels.
		BitmapFactory.decodeFile(filename, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	/**
	 * 解码内存中的图片数据，缩小规则同decodeSampledBitmapFromFile
	 */
	public static Bitmap decodeSampledBitmapFromBytes(byte[] data, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * 最大的2的幂，使缩小后的宽高仍不小于要求的宽高，例如 2000x1000 要求 400x400 为2
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// When both limits are unset the image decodes at full size; when only one is unset, the
		// other alone limits the sample size.
		if (reqWidth <= 0 && reqHeight <= 0) {
			return inSampleSize;
		}
		final int width = options.outWidth;
		final int height = options.outHeight;
		// Doubles while the next halving still meets both limits. For 2000x1000 with a request of
		// 400x400, size 2 gives 1000x500, which passes. Size 4 gives a height of 250, which is
		// below 400, so 2 is returned.
		while ((reqWidth <= 0 || width / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || height / (inSampleSize * 2) >= reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
