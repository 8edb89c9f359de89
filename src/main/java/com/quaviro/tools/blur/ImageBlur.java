/*
 * Blurs a bitmap by running three rounds of a horizontal box blur followed by a vertical one over
 * its packed ARGB pixels, which approximates a Gaussian blur. doBlur picks the target bitmap and
 * copies its pixels into an int array. It then moves them back and forth between two buffers
 * through boxBlur and writes them back. boxBlur uses clamp to repeat edge pixels beyond the
 * border.
 */
package com.quaviro.tools.blur;

import android.graphics.Bitmap;

/**
 * 图片模糊：对每个颜色通道（含透明度）做三次横向和纵向的均值模糊，效果接近高斯模糊。
 */
public class ImageBlur {

	private static final int PASSES = 3;

	/**
	 * @param bitmap 原图
	 * @param radius 模糊半径（像素），小于1时不模糊
	 * @param canReuseInBitmap true时原图可修改则直接在原图上模糊，否则在副本上模糊
	 * @return 模糊后的图片；原图为null时为null
	 */
	public static Bitmap doBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap result;
		// The original bitmap is blurred in place only when the caller allows it and the bitmap is
		// mutable. Otherwise a mutable ARGB_8888 copy is made so that setPixels can write to it.
		if (canReuseInBitmap && bitmap.isMutable()) {
			result = bitmap;
		} else {
			result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// copy can return null, and that null is passed through. A radius below 1 returns the
		// bitmap or its copy unblurred.
		if (result == null || radius < 1) {
			return result;
		}

		int w = result.getWidth();
		int h = result.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);

		for (int i = 0; i < PASSES; i++) {
			// Each round goes from pixels to temp horizontally and then from temp back to pixels
			// vertically, so after the loop the finished result is in pixels again.
			boxBlur(pixels, temp, w, h, radius, true);
			boxBlur(temp, pixels, w, h, radius, false);
		}

		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	/**
	 * 与doBlur相同（Java实现）
	 */
	public static Bitmap doBlurJniBitMap(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		return doBlur(bitmap, radius, canReuseInBitmap);
	}

	/**
	 * 一行（horizontal）或一列内按[-radius, radius]窗口求均值，边缘像素向外重复。
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = radius * 2 + 1;

		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
			// Primes the window sum for the first pixel of the line. With radius 2 it reads
			// offsets -2..2, which clamp to 0,0,0,1,2, so the edge pixel is counted three times.
			for (int k = -radius; k <= radius; k++) {
				int c = in[start + clamp(k, length) * step];
				// Alpha uses an unsigned shift so it stays in 0..255 instead of going negative for
				// opaque colors.
				sumA += c >>> 24;
				sumR += (c >> 16) & 0xff;
				sumG += (c >> 8) & 0xff;
				sumB += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16) | ((sumG / window) << 8)
						| (sumB / window);
				// Slides the window one step by adding the pixel entering at i+radius+1 and
				// dropping the one leaving at i-radius. This keeps the cost of each output pixel
				// independent of the radius.
				int add = in[start + clamp(i + radius + 1, length) * step];
				int remove = in[start + clamp(i - radius, length) * step];
				sumA += (add >>> 24) - (remove >>> 24);
				sumR += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				sumG += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				sumB += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}
}
