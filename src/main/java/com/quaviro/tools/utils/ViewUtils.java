/*
 * Null-safe wrappers around common View calls, lenient parsers, storage checks and helpers that
 * turn a Uri into a file path. getPathFromUri handles plain file and content Uris, and
 * uri2filePath handles document Uris from the system picker. Both read the media store's data
 * column through queryDataColumn, which returns null instead of throwing. destroyContentView walks
 * a view tree recursively to drop its drawables before the page is discarded.
 */
package com.quaviro.tools.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * View的空安全操作，以及Uri转文件路径、存储空间检查等。
 */
public class ViewUtils {

	/** 录音、拍照前外部存储至少要剩余的空间：10MB */
	private static final long MIN_FREE_SPACE = 10L * 1024 * 1024;

	public static void setTextView(View view, CharSequence text) {
		// instanceof is also false for null, so a null view or one that is not a TextView is
		// silently ignored.
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * 显示数字，例如 12 显示为"12"
	 */
	public static void setTextView(View view, long num) {
		setTextView(view, String.valueOf(num));
	}

	/**
	 * 显示数字，null显示为空
	 */
	public static void setTextView(View view, Integer num) {
		// An int argument widens to the long overload before boxing is tried, so only values typed
		// as Integer reach this one; null shows empty text instead of "null".
		setTextView(view, num == null ? "" : String.valueOf(num));
	}

	public static void setTextHint(TextView view, String hint) {
		if (view != null) {
			view.setHint(hint);
		}
	}

	/**
	 * @param state View.VISIBLE、View.INVISIBLE或View.GONE
	 */
	public static void setViewState(View view, int state) {
		// setVisibility is called only when the state actually changes.
		if (view != null && view.getVisibility() != state) {
			view.setVisibility(state);
		}
	}

	public static void setClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	public static void setBackgroud(View view, int resId) {
		if (view != null) {
			view.setBackgroundResource(resId);
		}
	}

	public static void setImageResource(ImageView view, int resId) {
		if (view != null) {
			view.setImageResource(resId);
		}
	}

	/**
	 * null为false
	 */
	public static boolean parseBool(Boolean value) {
		return value != null && value.booleanValue();
	}

	/**
	 * 不是整数时为0
	 */
	public static int parseInt(String value) {
		// " 7 " parses as 7; out-of-range input such as "3000000000" throws NumberFormatException
		// and gives 0.
		if (Utils.isEmpty(value)) {
			return 0;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Bitmap getBitmapByResId(Context context, int resId) {
		if (context == null) {
			return null;
		}
		// decodeResource returns null when the resource cannot be decoded as a bitmap.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 外部存储已挂载并且剩余空间不少于10MB
	 */
	public static boolean checkHasSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = Environment.getExternalStorageDirectory();
		// The limit is 10 × 1024 × 1024 = 10,485,760 bytes; getUsableSpace counts only the space
		// this app may use.
		return dir != null && dir.getUsableSpace() >= MIN_FREE_SPACE;
	}

	public static void delFile(String path) {
		if (!Utils.isEmpty(path)) {
			File file = new File(path);
			// Only regular files are deleted; directories and missing paths are left alone.
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/**
	 * 页面销毁时解除View树对图片的引用：去掉背景和图片，并清空子View（AdapterView的子View由Adapter管理，不清空）
	 */
	public static void destroyContentView(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			// Clearing the callback unlinks the drawable from this view, so a drawable that is
			// shared or cached elsewhere no longer refers back to the view tree.
			background.setCallback(null);
			view.setBackgroundDrawable(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are cleaned depth-first before their parent detaches them. AdapterView
			// throws UnsupportedOperationException from removeAllViews, so it is skipped for that
			// type.
			for (int i = 0; i < group.getChildCount(); i++) {
				destroyContentView(group.getChildAt(i));
			}
			if (!(view instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}

	/**
	 * file://的Uri直接取路径；content://的Uri查媒体库的_data列。查不到时为null。
	 */
	public static String getPathFromUri(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme is treated as a plain file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme) && resolver != null) {
			// With no selection, the path comes from the first row the provider returns.
			return queryDataColumn(resolver, uri, null, null);
		}
		return null;
	}

	/**
	 * 文档Uri（Android 4.4起的文件选择器）转文件路径：媒体文档按id查媒体库，
	 * 外部存储文档按"primary:相对路径"拼出路径。其他情况为null。
	 */
	@SuppressLint("NewApi")
	public static String uri2filePath(Uri uri, Context context) {
		if (uri == null || context == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!DocumentsContract.isDocumentUri(context, uri)) {
			return null;
		}
		String docId = DocumentsContract.getDocumentId(uri);
		// Document ids have the form "type:rest", for example "image:42" or "primary:DCIM/a.jpg";
		// an id with no colon cannot be split and gives null.
		int index = docId != null ? docId.indexOf(':') : -1;
		if (index < 0) {
			return null;
		}
		String type = docId.substring(0, index);
		String id = docId.substring(index + 1);
		String authority = uri.getAuthority();
		if ("com.android.externalstorage.documents".equals(authority)) {
			if ("primary".equalsIgnoreCase(type)) {
				// Only the primary volume is mapped: "primary:DCIM/a.jpg" becomes the external
				// storage directory plus "/DCIM/a.jpg". Other volumes fall through to null.
				return Environment.getExternalStorageDirectory() + "/" + id;
			}
		} else if ("com.android.providers.media.documents".equals(authority)) {
			Uri contentUri = null;
			if ("image".equals(type)) {
				contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if ("video".equals(type)) {
				contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if ("audio".equals(type)) {
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			if (contentUri != null) {
				// Looks up the media row whose _ID is the part after the colon, for example 42 for
				// "image:42".
				return queryDataColumn(context.getContentResolver(), contentUri, MediaStore.MediaColumns._ID + "=?",
						new String[] { id });
			}
		}
		return null;
	}

	private static String queryDataColumn(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		Cursor cursor = null;
		try {
			// Only the data column is projected; the index check below still guards against a
			// provider that leaves it out.
			cursor = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (column >= 0) {
					path = cursor.getString(column);
				}
			}
		} catch (Exception e) {
			LogUtil.e("queryDataColumn - " + e);
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}
}
