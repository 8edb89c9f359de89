/*
 * Builds a fixed-size video thumbnail from the media store's thumbnail of a file.
 */
package com.quaviro.yinyuestage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.quaviro.yinyuestage.record.RecordHelper;

/**
 * 视频缩略图
 */
public class GetVideoPicUtils {

	/**
	 * 从媒体库取视频的缩略图（RecordHelper.getVideoThumbnail），再居中裁剪缩放到width x height。
	 * 视频不在媒体库中时为null。
	 */
	public static Bitmap getVideoThumbnail(String path, int width, int height) {
		Context context = UtilsHelper.getContext();
		// Without an app context or a path there is nothing to query, so null comes back.
		if (context == null || path == null) {
			return null;
		}
		Bitmap bitmap = RecordHelper.getVideoThumbnail(context, context.getContentResolver(), path);
		if (bitmap != null) {
			// OPTIONS_RECYCLE_INPUT recycles the source bitmap, so only the cropped result may be
			// used afterwards.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
