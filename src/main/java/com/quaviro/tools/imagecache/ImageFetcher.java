/*
 * Adds HTTP loading on top of local decoding. For http and https addresses it reuses a disk-cached
 * download or fetches the bytes, stores them and decodes from the cached file at the params' size.
 * Any other address goes to ImageResizer's local file handling.
 */
package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaviro.yinyuestage.gifview.app.ByteArrayHttpClient;

/**
 * 从网络取图：先查ImageCache的磁盘缓存，没有时用HTTP下载原图存入磁盘缓存，再按尺寸解码。
 * 不是http地址的按本地文件处理。
 */
public class ImageFetcher extends ImageResizer {

	public ImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(String data, BitmapParams params) {
		if (!isHttpUrl(data)) {
			return super.processBitmap(data, params);
		}
		// null when there is no cache or no file for this address yet.
		String path = getFilePath(data);
		if (path == null) {
			byte[] bytes = ByteArrayHttpClient.get(data);
			if (bytes == null) {
				return null;
			}
			if (mImageCache != null) {
				mImageCache.addFileToDiskCache(data, bytes);
				path = mImageCache.getFilePath(data);
			}
			// When storing failed or there is no cache, the downloaded bytes are decoded from
			// memory so the image still loads.
			if (path == null) {
				return decodeSampledBitmapFromBytes(bytes, params.getReqWidth(), params.getReqHeight());
			}
		}
		return decodeSampledBitmapFromFile(path, params.getReqWidth(), params.getReqHeight());
	}

	/**
	 * 已下载到磁盘缓存的原图路径，没有时为null
	 */
	public String getFilePath(String data) {
		if (mImageCache == null || data == null) {
			return null;
		}
		return mImageCache.getFilePath(data);
	}

	private static boolean isHttpUrl(String data) {
		return data.startsWith("http://") || data.startsWith("https://");
	}
}
