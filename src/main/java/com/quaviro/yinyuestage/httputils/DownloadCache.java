/*
 * Wraps a 30 MB disk LRU cache in a cache directory named file, storing byte arrays or bitmaps
 * under string keys. It also offers existence checks, file paths and clearing. If opening the
 * cache fails, the field stays null, and every method then does nothing or returns false or null.
 */
package com.quaviro.yinyuestage.httputils;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaviro.tools.imagecache.DiskLruCacheOld;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.utils.LogUtil;

import java.io.File;

public class DownloadCache {
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 30; // 30MB

    private DiskLruCacheOld mDiskLruCache;

    public DownloadCache(Context context){
        initDiskCache(context, DEFAULT_DISK_CACHE_SIZE, "file");
    }

    /**
     * 初始化diskCache
     *
     * @param context
     * @param diskCacheSize
     * @param uniqueName cache name is different
     */
    public void initDiskCache(Context context, int diskCacheSize, String uniqueName) {
        LogUtil.i("initDiskCache");
        // Opens the cache only while the field is null. If opening fails, the directory is wiped
        // and the field stays null, so a later call can try again.
        if (mDiskLruCache == null) {
            File diskCacheDir = ImageCacheUtils.getDiskCacheDir(context, uniqueName);
            mDiskLruCache = DiskLruCacheOld.openCache(context, diskCacheDir, diskCacheSize);
            if(mDiskLruCache == null){
                DiskLruCacheOld.clearCache(diskCacheDir, true);
            }
        }
    }

    public void addFileToCache(String key, byte[] buffer) {
        if (key == null || buffer == null || mDiskLruCache == null) {
            return;
        }

        LogUtil.i("addFileToCache:" + key);

        // Write errors are only logged, and the caller gets no signal that the entry is missing.
        try {
            mDiskLruCache.put(key, buffer);
        } catch (Exception e) {
            LogUtil.e("addFileToCache - " + e);
        }
    }

    public void addFileToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || mDiskLruCache == null) {
            return;
        }

        LogUtil.i("addFileToCache:" + key);

        try {
            mDiskLruCache.put(key, bitmap);
        } catch (Exception e) {
            LogUtil.e("addFileToCache - " + e);
        }

    }

    public boolean existDiskCache(String key){
        if(mDiskLruCache == null) {
            return false;
        }
        return mDiskLruCache.containsKey(key);
    }

    public void clearCache() {
        if(mDiskLruCache != null){
            // Clearing runs on a new thread, so this returns before files are removed, and a
            // lookup right afterwards may still find them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDiskLruCache.clearCache(false);
                }
            }).start();
        }
    }

    public String getFilePath(String key) {
        if(mDiskLruCache != null){
            return mDiskLruCache.getFilePath(key);
        }else {
            return null;
        }
    }
}
