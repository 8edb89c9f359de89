/*
 * Combines an in-memory LRU of decoded bitmaps, weighted in kilobytes, with a lazily opened disk
 * cache of downloaded files. Memory entries use whatever key the caller passes, while disk entries
 * are keyed by image address. getDiskCache opens the disk cache on first use under mDiskCacheLock.
 * close only drops the reference, so the next disk call reopens the cache over the same directory.
 */
package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.quaviro.tools.utils.LogUtil;

import java.io.File;

/**
 * 图片缓存：内存中保存解码后的Bitmap（LRU），磁盘上保存下载的原图文件。
 * 内存缓存的key由调用方决定（同一张图不同尺寸用不同key），磁盘缓存的key为图片地址。
 */
public class ImageCache {

	/** 图片写文件时默认的压缩格式 */
	public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

	/**
	 * Kilobytes, matching the units that sizeOf returns.
	 */
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB，单位KB
	private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB

	private final ImageCacheParams mCacheParams;
	private LruCache<String, Bitmap> mMemoryCache;
	private DiskLruCacheOld mDiskCache;
	private final Object mDiskCacheLock = new Object();

	public ImageCache(Context context, ImageCacheParams cacheParams) {
		mCacheParams = cacheParams;
		LogUtil.i("Memory cache size (KB):" + cacheParams.memCacheSize);
		mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weight in KB. A 100x100 ARGB_8888 bitmap has 400-byte rows, 40000 bytes in
				// total, so its weight is 39. Bitmaps under 1KB count as 1 so every entry has a
				// positive weight.
				int size = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				return size == 0 ? 1 : size;
			}
		};
	}

	private DiskLruCacheOld getDiskCache() {
		synchronized (mDiskCacheLock) {
			if (mDiskCache == null) {
				// The null context is unused by openCache. A directory that can't be made writable
				// leaves mDiskCache null, so the next call tries to open it again.
				mDiskCache = DiskLruCacheOld.openCache(null, mCacheParams.diskCacheDir, mCacheParams.diskCacheSize);
			}
			return mDiskCache;
		}
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		// An existing entry is kept; a different bitmap under the same key is not stored.
		if (mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = mMemoryCache.get(key);
		// A recycled bitmap can't be drawn, so it is evicted and reported as a miss.
		if (bitmap != null && bitmap.isRecycled()) {
			mMemoryCache.remove(key);
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 把下载的图片数据存到磁盘缓存
	 */
	public void addFileToDiskCache(String data, byte[] bytes) {
		DiskLruCacheOld diskCache = getDiskCache();
		if (diskCache != null && data != null && bytes != null) {
			try {
				diskCache.put(data, bytes);
			} catch (Exception e) {
				LogUtil.e("addFileToDiskCache - " + e);
			}
		}
	}

	/**
	 * 图片地址对应的磁盘缓存文件路径，没有缓存时为null
	 */
	public String getFilePath(String data) {
		DiskLruCacheOld diskCache = getDiskCache();
		return diskCache != null ? diskCache.getFilePath(data) : null;
	}

	/**
	 * 清空内存缓存和磁盘缓存
	 */
	public void clearCache() {
		clearMemCache();
		synchronized (mDiskCacheLock) {
			if (mDiskCache != null) {
				mDiskCache.clearCache(false);
			} else {
				// If the disk cache was never opened, the files are deleted straight from the
				// directory, including those left by earlier runs.
				DiskLruCacheOld.clearCache(mCacheParams.diskCacheDir, false);
			}
		}
		LogUtil.i("ImageCache cleared");
	}

	public void clearMemCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * 磁盘缓存超出上限的部分删掉
	 */
	public void flush() {
		synchronized (mDiskCacheLock) {
			if (mDiskCache != null) {
				mDiskCache.flush();
			}
		}
	}

	/**
	 * 关闭磁盘缓存；之后再用到时会重新打开，文件仍然保留
	 */
	public void close() {
		synchronized (mDiskCacheLock) {
			if (mDiskCache != null) {
				mDiskCache.flush();
				mDiskCache = null;
			}
		}
	}

	/**
	 * 缓存参数：磁盘目录、内存和磁盘的大小
	 */
	public static class ImageCacheParams {
		public File diskCacheDir;
		/** 内存缓存大小，单位KB */
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		/** 磁盘缓存大小，单位字节 */
		public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

		/**
		 * @param uniqueName 缓存目录名，位于ImageCacheUtils.getDiskCacheDir给出的缓存目录下
		 */
		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = ImageCacheUtils.getDiskCacheDir(context, uniqueName);
		}

		/**
		 * 内存缓存占应用最大可用内存的比例，例如0.12f为12%
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent > 0 && percent < 1) {
				// For example, 0.12 with 256MB of max memory gives 0.12*268435456/1024, about
				// 31457 KB. Values outside (0, 1) leave the size unchanged.
				memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
			}
		}
	}
}
