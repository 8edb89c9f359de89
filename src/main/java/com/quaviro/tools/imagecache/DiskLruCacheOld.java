/*
 * Stores byte arrays or bitmaps as files in one directory and deletes the least recently used
 * files once their total size passes a limit. Each write goes to a per-thread temp file, which
 * commit renames into place. commit then records the path in an access-ordered map and adds the
 * file's length to a running byte count that trimToSize enforces. getFilePath checks that recorded
 * files still exist and adopts files left by earlier runs, so the map only knows about files this
 * instance has touched.
 */
package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 简单的磁盘LRU缓存：每个key存为缓存目录下的一个文件，
 * 文件名为"cache_" + key的MD5 + key中的扩展名（例如.gif）。
 * 总大小超过上限时删除最久未使用的文件。
 */
public class DiskLruCacheOld {
	private static final String CACHE_FILENAME_PREFIX = "cache_";
	private static final String TEMP_SUFFIX = ".tmp";

	private final File mCacheDir;
	private final long mMaxByteSize;
	/**
	 * Running total, in bytes, of the files tracked in mEntries. It is recomputed from disk when
	 * it may differ from the actual file lengths.
	 */
	private long mCacheByteSize = 0;


	/** key -> 文件路径，按访问顺序排列 */
	private final LinkedHashMap<String, String> mEntries = new LinkedHashMap<String, String>(32, 0.75f, true);

	/**
	 * 打开缓存目录，目录不存在时创建；目录不能创建或不可写时返回null
	 */
	public static DiskLruCacheOld openCache(Context context, File cacheDir, long maxByteSize) {
		if (cacheDir == null) {
			return null;
		}
		if (!cacheDir.exists()) {
			// The result of mkdirs is not checked; the isDirectory and canWrite test below
			// decides.
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite()) {
			return new DiskLruCacheOld(cacheDir, maxByteSize);
		}
		return null;
	}

	private DiskLruCacheOld(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		mMaxByteSize = maxByteSize;
	}

	/**
	 * 保存数据，同一key已有的文件被替换
	 */
	public void put(String key, byte[] data) throws IOException {
		if (key == null || data == null) {
			return;
		}
		File temp = createTempFile(key);
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(temp), 8 * 1024);
			out.write(data);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		commit(key, temp);
	}

	/**
	 * 压缩为PNG保存（保留透明度）
	 */
	public void put(String key, Bitmap bitmap) throws IOException {
		if (key == null || bitmap == null) {
			return;
		}
		File temp = createTempFile(key);
		OutputStream out = null;
		boolean written;
		try {
			out = new BufferedOutputStream(new FileOutputStream(temp), 8 * 1024);
			// PNG is lossless, so the quality of 100 has no effect. compress returns false on
			// failure, which is handled below.
			written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		if (written) {
			commit(key, temp);
		} else {
			temp.delete();
			throw new IOException("compress failed: " + key);
		}
	}

	private File createTempFile(String key) {
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		// The temp name includes the thread id, so two threads writing the same key at once use
		// different temp files.
		return new File(mCacheDir, createFileName(key) + "." + Thread.currentThread().getId() + TEMP_SUFFIX);
	}

	/**
	 * 先写临时文件再改名，读者不会看到写了一半的文件
	 */
	private synchronized void commit(String key, File temp) throws IOException {
		File file = new File(mCacheDir, createFileName(key));
		// The old entry's size is subtracted before its file is replaced, which keeps
		// mCacheByteSize in step with the files on disk.
		removeEntry(key);
		if (file.exists()) {
			file.delete();
		}
		// If the rename fails, the temp file is deleted and an IOException is thrown, and the key
		// stays out of mEntries.
		if (!temp.renameTo(file)) {
			temp.delete();
			throw new IOException("rename failed: " + file);
		}
		mEntries.put(key, file.getAbsolutePath());
		mCacheByteSize += file.length();
		trimToSize();
	}

	private void removeEntry(String key) {
		String path = mEntries.remove(key);
		if (path != null) {
			mCacheByteSize -= new File(path).length();
		}
	}

	/**
	 * 删除最久未使用的文件，直到总大小不超过上限
	 */
	private void trimToSize() {
		// Recounts from the actual file lengths only when over the limit, so eviction decisions
		// are based on what is really on disk.
		if (mCacheByteSize > mMaxByteSize) {
			recomputeByteSize();
		}
		Iterator<Map.Entry<String, String>> iterator = mEntries.entrySet().iterator();
		// Deletes from the oldest entry onward. For example, with a 20MB limit, a 21MB total and
		// oldest files of 0.6MB and 0.5MB, both are removed to reach 19.9MB.
		while (mCacheByteSize > mMaxByteSize && iterator.hasNext()) {
			Map.Entry<String, String> eldest = iterator.next();
			File file = new File(eldest.getValue());
			mCacheByteSize -= file.length();
			file.delete();
			iterator.remove();
			LogUtil.i("DiskLruCacheOld remove:" + eldest.getKey());
		}
	}

	/**
	 * 缓存中有这个key的文件（包括之前运行时保存的）
	 */
	public synchronized boolean containsKey(String key) {
		return getFilePath(key) != null;
	}

	/**
	 * key对应的文件路径，不存在时为null
	 */
	public synchronized String getFilePath(String key) {
		if (key == null) {
			return null;
		}
		// get() also marks the key as most recently used.
		String path = mEntries.get(key);
		if (path != null) {
			if (new File(path).exists()) {
				return path;
			}
			// The recorded file has vanished, so the entry is dropped and the total recounted. The
			// method then falls through and looks for the file by name.
			mEntries.remove(key);
			recomputeByteSize();
		}
		File file = new File(mCacheDir, createFileName(key));
		if (file.exists()) {
			// 之前运行时保存的文件，加入记录
			mEntries.put(key, file.getAbsolutePath());
			mCacheByteSize += file.length();
			// Adopting the file may push the total over the limit. Because the file is now the
			// newest entry, trimToSize deletes it only if it exceeds the limit by itself, which is
			// why existence is checked again.
			trimToSize();
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	private void recomputeByteSize() {
		long size = 0;
		for (String entryPath : mEntries.values()) {
			size += new File(entryPath).length();
		}
		mCacheByteSize = size;
	}

	/**
	 * 删除超出上限的文件
	 */
	public synchronized void flush() {
		trimToSize();
	}

	/**
	 * 删除全部缓存文件
	 * 
	 * @param deleteDir true时连同缓存目录一起删除
	 */
	public synchronized void clearCache(boolean deleteDir) {
		mEntries.clear();
		mCacheByteSize = 0;
		clearCache(mCacheDir, deleteDir);
	}

	/**
	 * 删除目录中的全部文件（包括子目录）
	 * 
	 * @param deleteDir true时连同目录本身一起删除
	 */
	public static void clearCache(File cacheDir, boolean deleteDir) {
		if (cacheDir == null || !cacheDir.exists()) {
			return;
		}
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					clearCache(file, true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteDir) {
			cacheDir.delete();
		}
	}

	/**
	 * The same key always produces the same name, which is how files from earlier runs are found.
	 */
	private static String createFileName(String key) {
		return CACHE_FILENAME_PREFIX + StringUtils.getMD5(key) + getExtension(key);
	}

	/**
	 * key（一般是URL）最后一段中的扩展名，例如 http://host/a/b.gif?x=1 为".gif"；没有时为空串
	 */
	private static String getExtension(String key) {
		String name = key;
		int index = name.indexOf('?');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		index = name.indexOf('#');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		// lastIndexOf returns -1 when there is no slash, so the whole string is kept.
		name = name.substring(name.lastIndexOf('/') + 1);
		index = name.lastIndexOf('.');
		// The dot must be followed by 1 to 5 characters. ".gif" gives a difference of 4 and is
		// kept, "a." gives 1 and is rejected, and ".abcdef" gives 7 and is rejected.
		if (index < 0 || name.length() - index < 2 || name.length() - index > 6) {
			return "";
		}
		String ext = name.substring(index);
		for (int i = 1; i < ext.length(); i++) {
			if (!Character.isLetterOrDigit(ext.charAt(i))) {
				return "";
			}
		}
		// Returned in lowercase, so ".GIF" becomes ".gif".
		return ext.toLowerCase();
	}
}
