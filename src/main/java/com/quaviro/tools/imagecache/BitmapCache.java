/*
 * Decodes local image files on one shared background thread and hands each result to a callback on
 * the main thread. displayBmp first checks a map of soft references keyed by path. On a miss it
 * decodes the file at full size, stores it in the map and posts the result through postResult.
 * Soft references let the garbage collector reclaim cached bitmaps under memory pressure, and
 * getCached drops entries that were cleared or recycled.
 */
package com.quaviro.tools.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quaviro.tools.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示本地图片文件（礼物图等）：后台解码，解码结果按路径缓存（软引用），回调在主线程执行。
 */
public class BitmapCache {

	/**
	 * A single thread, so decodes run one at a time in the order they were submitted. It is shared
	 * by all instances.
	 */
	private static final ExecutorService DECODE_EXECUTOR = Executors.newSingleThreadExecutor();

	private final HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 图片解码后在主线程回调
	 */
	public interface ImageCallback {
		/**
		 * @param params params[0]为图片路径
		 */
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	/**
	 * 解码path并通过callback交给imageView；可在任意线程调用
	 */
	public void displayBmp(final ImageView imageView, final String path, final ImageCallback callback) {
		if (imageView == null || path == null || callback == null) {
			return;
		}
		Bitmap cached = getCached(path);
		if (cached != null) {
			// A cache hit is also posted through the handler, so the callback always runs on the
			// main thread, after displayBmp has returned.
			postResult(imageView, cached, path, callback);
			return;
		}
		DECODE_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Width and height of 0 decode the file at its original size, without
					// sampling.
					bitmap = ImageResizer.decodeSampledBitmapFromFile(path, 0, 0);
				} catch (OutOfMemoryError e) {
					LogUtil.e("displayBmp OutOfMemoryError:" + path);
				}
				if (bitmap != null) {
					synchronized (mCache) {
						mCache.put(path, new SoftReference<Bitmap>(bitmap));
					}
				}
				// Posted even when decoding failed, with a null bitmap, so the callback must
				// handle null.
				postResult(imageView, bitmap, path, callback);
			}
		});
	}

	private Bitmap getCached(String path) {
		synchronized (mCache) {
			SoftReference<Bitmap> reference = mCache.get(path);
			Bitmap bitmap = reference != null ? reference.get() : null;
			// A cleared or recycled entry is removed so the map doesn't keep dead references.
			if (bitmap == null || bitmap.isRecycled()) {
				mCache.remove(path);
				return null;
			}
			return bitmap;
		}
	}

	private void postResult(final ImageView imageView, final Bitmap bitmap, final String path,
			final ImageCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.imageLoad(imageView, bitmap, path);
			}
		});
	}

	/**
	 * 释放缓存的图片引用（正在显示的图片不回收）
	 */
	public void releaseBitmapCache() {
		synchronized (mCache) {
			mCache.clear();
		}
	}
}
