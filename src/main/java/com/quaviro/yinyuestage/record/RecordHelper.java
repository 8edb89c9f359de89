/*
 * Turns a video Uri into a local file path, accepting only non-empty files whose name ends in mp4,
 * and reports the outcome through a VideoLocalListener. getPathFromUri first normalises the Uri
 * with getNewDocument. It then either queries the media store with mCursorCols and reads the path
 * through getInfoFromCursor, or treats the Uri path as a file path. getVideoThumbnail separately
 * looks up a video's media-store id by its path and loads its micro thumbnail.
 */
package com.quaviro.yinyuestage.record;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;

import java.io.File;

public class RecordHelper
{

	/**
	 * Supplies the ContentResolver for the queries in getPathFromUri and getNewDocument.
	 */
	private Context															mContext;

	/** 查询视频列表相册所使用的参数数组 */
	private static final String							[]	mCursorCols		= new String[] { "_id", "_display_name", "title", "duration", "artist", "album", "mime_type", "_size", "_data" };

	public RecordHelper(Context context)
	{
		mContext = context;

	}

	/**
	 * Callbacks from getPathFromUri: setUri receives the media-store Uri of an accepted file, and
	 * error signals a rejected or unresolvable one.
	 */
	public interface VideoLocalListener
	{

		public void setUri(Uri mUri);

		public void error();

	}

	/**
	 * Returns the file path or null; an empty or missing cursor returns null without calling
	 * either listener method.
	 */
	public String getPathFromUri(VideoLocalListener listener, Uri uri)
	{
		Uri providerUri = null;
		if(uri != null)
		{
			// Document ids are resolved against the external video table, so only video documents
			// map to media-store rows.
			Uri baseuri = Uri.parse("content://media/external/video/media");
			providerUri = getNewDocument(baseuri, uri, mContext);

		}

		if(providerUri == null)
		{
			listener.error();
			return null;
		}

		// Media-store and media-documents Uris are queried through the resolver; any other Uri,
		// such as a file Uri, goes to the path branch.
		if(providerUri.toString().startsWith("content://media/") || providerUri.toString().startsWith("content://com.android.providers.media.documents/"))
		{
			if(providerUri.toString().contains("/video/media/") || providerUri.toString().contains("media.documents/"))
			{
				Cursor cursor = mContext.getContentResolver().query(providerUri, mCursorCols, null, null, null);
				if(cursor == null || cursor.getCount() == 0)
				{
					if(cursor != null)
					{
						cursor.close();
					}
					return null;
				}
				cursor.moveToFirst();
				String data = getInfoFromCursor(cursor);
				if(data == null)
				{
					cursor.close();
					listener.error();
					return null;
				}
				// lastIndexOf returns -1 when there is no dot, making the whole string the suffix;
				// for /sdcard/a.MP4 the suffix is MP4, which equalsIgnoreCase accepts.
				String suffix = data.substring(data.lastIndexOf(".") + 1, data.length());
				if(suffix == null || (!suffix.equalsIgnoreCase("mp4") && !suffix.equalsIgnoreCase("MP4")))
				{
					cursor.close();
					listener.error();
					return null;
				}

				File file = new File(data);
				// An empty or missing file still returns data but skips setUri.
				if(file != null && file.length() > 0)
				{
					listener.setUri(providerUri);
				}
				cursor.close();
				return data;

			}
			listener.error();
			return null;
		} else
		{
			// 非媒体库的uri，直接按文件路径处理
			String path = providerUri.getPath();
			String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
			if(suffix != null && (suffix.equalsIgnoreCase("mp4") || suffix.equalsIgnoreCase("MP4")))
			{
				File file = new File(path);
				// A missing file reports length 0, so it returns null here without calling error,
				// and accepted paths never reach setUri.
				if(file != null && file.length() > 0)
				{
					return path;
				}
				return null;
			}
			listener.error();
			return null;
		}

	}

	@SuppressLint("NewApi")
	public static Uri getNewDocument(Uri baseuri, Uri uri, Context context)
	{
		if(uri != null)
		{

			String path = null;
			ContentResolver mContentResolver = context.getContentResolver();
			// If the helper already resolves a path, the original Uri is returned unchanged.
			path = ViewUtils.getPathFromUri(mContentResolver, uri);
			if(!Utils.isEmpty(path))
			{
				return uri;
			}
			if(DocumentsContract.isDocumentUri(context, uri))
			{
				String wholeID = DocumentsContract.getDocumentId(uri);

				// For a document id such as video:42, the part after the first colon is appended,
				// giving baseuri/42; ids without a colon fall through to null.
				if(wholeID != null&&wholeID.contains(":"))
				{
					String id = wholeID.substring(wholeID.indexOf(":") + 1);
					return Uri.withAppendedPath(baseuri, id);
				}

			}
		}
		return null;
	}

	private static String getInfoFromCursor(Cursor cursor)
	{
		// Index 8 is _data, the last entry of mCursorCols.
		return cursor.getString(8) != null ? cursor.getString(8) : null;
	}

	public static Bitmap getVideoThumbnail(Context context, ContentResolver cr, String path)
	{
		// The query uses the context's resolver, while the thumbnail call uses cr.
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection =
		{ MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		String whereClause = MediaStore.Video.Media.DATA + " = ?";
		String[] whereArgs = { String.valueOf(path) };
		Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, whereArgs, null);
		int _id = 0;
		Bitmap bitmap = null;
		if(cursor != null && cursor.getCount() != 0)
		{
			if(cursor.moveToFirst())
			{
				int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
				int _dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				// When several rows share the path, _id ends up holding the last one.
				do
				{
					_id = cursor.getInt(_idColumn);
					String thumbPath = cursor.getString(_dataColumn);

					LogUtil.i("thumb path : " + thumbPath);
				} while(cursor.moveToNext());
			}
			cursor.close();

			// 获得图片
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 不进行抖动处理
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			// MICRO_KIND requests the media store's smallest thumbnail kind, decoded with the
			// options above.
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, _id    , MediaStore.Video.Thumbnails.MICRO_KIND , options);
		} else if(cursor != null)
		{
			cursor.close();
		}

		return bitmap;

	}
}
