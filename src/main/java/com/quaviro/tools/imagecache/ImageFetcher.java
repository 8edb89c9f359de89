package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import com.quaviro.tools.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络取图：先查ImageCache的磁盘缓存，没有时用HTTP下载原图存入磁盘缓存，再按尺寸解码。
 * 不是http地址的按本地文件处理。
 */
public class ImageFetcher extends ImageResizer {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final int IO_BUFFER_SIZE = 8 * 1024;

	public ImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(String data, BitmapParams params) {
		if (!isHttpUrl(data)) {
			return super.processBitmap(data, params);
		}
		String path = getFilePath(data);
		if (path == null) {
			byte[] bytes = downloadUrl(data);
			if (bytes == null) {
				return null;
			}
			if (mImageCache != null) {
				mImageCache.addFileToDiskCache(data, bytes);
				path = mImageCache.getFilePath(data);
			}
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

	/**
	 * 下载地址的全部内容，失败时为null
	 */
	private byte[] downloadUrl(String urlString) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		try {
			urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			int code = urlConnection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e("downloadUrl " + code + ":" + urlString);
				return null;
			}
			in = urlConnection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			LogUtil.e("downloadUrl - " + e + ":" + urlString);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e("downloadUrl close - " + e);
				}
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}
}
