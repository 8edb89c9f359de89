/*
 * Gets a picture from the camera or the gallery and resolves it to a file path or Bitmap. It also
 * downsamples and rotates an image, and center-crops a bitmap to the square size chosen by
 * CropParams. Camera and crop output go to a newly created media file, whose path is kept in
 * mTempPath and whose file Uri is kept in mCaptureUri. setPathToNew promotes mTempPath to
 * mCapturePath, which getPicPath prefers. Intents are launched through the fragment when one was
 * given, otherwise through the activity. Request code 13 tells the result readers to use the
 * stored capture Uri instead of the one passed in.
 */
package com.quaviro.yinyuestage.multimedia;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.quaviro.tools.imagecache.ImageCache;
import com.quaviro.tools.imagecache.ImageCacheUtils;
import com.quaviro.tools.imagecache.ImageResizer;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.R;
import com.quaviro.yinyuestage.utils.SaveUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CapturePhotoHelper {
	private UploadMsgFragment.UploadMsgListener mListner;
	private Activity mActivity = null;
	private Fragment mFragment = null;
	/**
	 * mTempPath is the latest media file created here. mCapturePath is given a path only by
	 * setPathToNew.
	 */
	private String mCapturePath, mTempPath;
	private ContentResolver mContentResolver;
	private Uri mCaptureUri;
	/**
	 * Last downsampled bitmap. revitionImageSize recycles it before decoding the next one.
	 */
	private Bitmap mBitmap;
	private CropParams mParams;

	public CapturePhotoHelper(Fragment fragment, int flag, UploadMsgFragment.UploadMsgListener listner) {
		mFragment = fragment;
		mParams = new CropParams(flag);
		mListner = listner;
		// Called only to copy the fragment's activity into mActivity, and the result is discarded.
		// If the fragment is not yet attached, mActivity stays null.
		getContext();
	}

	public CapturePhotoHelper(Activity activity, int flag, UploadMsgFragment.UploadMsgListener listner) {
		mActivity = activity;
		mParams = new CropParams(flag);
		mListner = listner;
	}

	private boolean initPath() {
		boolean flag = true;
		// Returns false when no media file could be created, leaving mTempPath and mCaptureUri
		// unchanged.
		File file = SaveUtils.createMediaFile(1);
		if (file != null) {
			mTempPath = file.getAbsolutePath();
			mCaptureUri = Uri.fromFile(file);
		} else {
			flag = false;
		}
		return flag;
	}

	private Context getContext() {
		Context context = null;
		if (mFragment != null) {
			mActivity = mFragment.getActivity();
			context = mFragment.getActivity();
		} else if (mActivity != null) {
			context = mActivity;
		}
		return context;
	}

	public String getPicPath() {
		LogUtil.i(mCapturePath + "");
		return Utils.isEmpty(mCapturePath) ? mTempPath : mCapturePath;
	}

	/**
	 * Only the Uri changes, and mTempPath and mCapturePath keep their values. An empty path is
	 * ignored.
	 */
	public void setPicPath(String path) {
		if (!Utils.isEmpty(path)) {
			File file = new File(path);
			mCaptureUri = Uri.fromFile(file);
		}
	}

	public void onDestroy() {
		mTempPath = "";
		mCapturePath = "";
	}

	private void startForResult(Intent intent, int code) {
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, code);
		} else if (mActivity != null) {
			mActivity.startActivityForResult(intent, code);
		}
	}

	public boolean setPathToNew() {
		boolean del = false;
		// Returns false and leaves mCapturePath unchanged when there is no temp path.
		if (!Utils.isEmpty(mTempPath)) {
			mCapturePath = mTempPath;
			del = true;
		}
		return del;
	}

	public void delFile() {
		// Temp files of the middle type are kept on disk, but the path is cleared either way.
		if (mParams.itype != CropParams.ITYPE_MIDDLE) {
			SaveUtils.deleteFile(mTempPath);
		}
		mTempPath = "";
	}

	public void clearFile() {
		if (mParams.itype != CropParams.ITYPE_MIDDLE) {
			SaveUtils.deleteFile(mTempPath);
		}
		mTempPath = "";
		mCapturePath = "";
	}

	public void capturePic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		initPath();
		// The camera writes the full image to mCaptureUri as set by initPath, and the request uses
		// code 11.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
		startForResult(intent, 11);
	}

	public void selectGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 10. The chosen image comes back in the result's data Uri.
		startForResult(intent, 10);
	}

	private String getPathFromUri(Uri uri) {
		String path = null;
		if (uri != null) {
			// The resolver is looked up once and then cached.
			if (mContentResolver == null) {
				if (mFragment != null) {
					mContentResolver = mFragment.getActivity().getContentResolver();
				} else if (mActivity != null) {
					mContentResolver = mActivity.getContentResolver();
				}
			}
			// Tries the content-resolver lookup first and falls back to uri2filePath when that
			// gives an empty path. When the lookup succeeds it runs twice.
			path = !Utils.isEmpty(ViewUtils.getPathFromUri(mContentResolver, uri)) ? ViewUtils
					.getPathFromUri(mContentResolver, uri) : ViewUtils.uri2filePath(uri, mActivity);
		}
		return path;
	}

	private void showWarn(String toast) {
		if (mListner != null) {
			mListner.onError(toast);
		}
	}

	public String getSelectedPicPath(int requestCode, Uri data) {
		LogUtil.i("mCaptureUri" + mCaptureUri);
		// Code 13 ignores the passed Uri and uses mCaptureUri from the last capture, crop or
		// setPicPath.
		if (requestCode == 13) {
			data = mCaptureUri;
		}
		LogUtil.i(data + "");
		if (data == null) {
			// Warns the listener and returns null when no Uri is available.
			showWarn(getContext().getString(R.string.pic_capture_bug));
			return null;
		} else {
			return getPathFromUri(data);
		}
	}

	public Bitmap getBitmapFromUri(int requestCode, Uri data) {
		if (requestCode == 13) {
			data = mCaptureUri;
		}
		LogUtil.i(data + "");
		if (data == null) {
			showWarn(getContext().getString(R.string.pic_capture_bug));
			return null;
		} else {
			Bitmap temp = null;
			try {
				// Decodes the full-size image. IO failures are logged and give null.
				temp = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return temp;
		}
	}

	public Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = null;
		// Frees the bitmap from the previous call before decoding again.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			this.mBitmap.recycle();
			this.mBitmap = null;
		}
		// The orientation is read before decoding so the result can be rotated by that many
		// degrees afterwards.
		int degree = ImageCacheUtils.readPictureDegree(path);
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions. The file is opened again for the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int scale = 0;
		// smallest power of two that brings both sides down to 256 or less
		while ((options.outWidth >> scale) > 256 || (options.outHeight >> scale) > 256) {
			scale++;
		}
		BufferedInputStream in2 = new BufferedInputStream(new FileInputStream(new File(path)));
		// Example: for 3000x2000, scale reaches 4 (3000>>4 is 187), so inSampleSize 16 decodes to
		// about 187x125.
		options.inSampleSize = (int) Math.pow(2.0, scale);
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeStream(in2, null, options);
		in2.close();
		if (mBitmap != null) {
			// Returns null when decoding fails, otherwise the rotated bitmap.
			bitmap = ImageCacheUtils.rotaingImageView(degree, mBitmap);
		}
		return bitmap;
	}

	Bitmap getScaleBmp() {
		return getScaleBitmap(mCapturePath, mParams.itype);
	}

	/**
	 * Returns null for an empty or missing path, for any flag other than small or default, or on
	 * OutOfMemoryError. Small asks the resizer for 160x160, and default passes 0x0.
	 */
	public static Bitmap getScaleBitmap(String path, int flag) {
		Bitmap bmp = null;
		if (!Utils.isEmpty(path) && Utils.isFile(path)) {
			try {
				if (flag == CropParams.ITYPE_SMALL) {
					bmp = ImageResizer.decodeSampledBitmapFromFile(path, CropParams.DEFAULT_SMALL, CropParams.DEFAULT_SMALL);
				} else if (flag == CropParams.ITYPE_DEF) {
					bmp = ImageResizer.decodeSampledBitmapFromFile(path, 0, 0);
				}
			} catch (OutOfMemoryError e) {
				System.gc();
				LogUtil.e("OutOfMemoryError");
			}
		}
		return bmp;
	}

	public Bitmap cropBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// A new temp file is made for the cropped output, which replaces mTempPath and
		// mCaptureUri.
		initPath();
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int mw = mParams.outputX;
		int ny = mParams.outputY;
		LogUtil.i("width:" + width + ",height:" + height + ",mw" + mw + ",ny" + ny);
		Bitmap btm = null;
		// When both sides are large enough, the centre mw by ny region is taken. Otherwise the
		// largest square that fits is taken. Example: 1000x500 with a 640x640 target gives a
		// 500x500 square starting at x=250.
		if (width >= mw && height >= ny) {
			btm = Bitmap.createBitmap(bmp, (width - mw) / 2, (height - ny) / 2, mw, ny);
		} else if (width >= mw && height < ny) {
			btm = Bitmap.createBitmap(bmp, (width - height) / 2, 0, height, height);
		} else if (width < mw && height >= ny) {
			btm = Bitmap.createBitmap(bmp, 0, (height - width) / 2, width, width);
		} else if (width < mw && height < ny) {
			// When both sides are short, a square of the shorter side is taken from the top-left
			// corner.
			if (width < height) {
				btm = Bitmap.createBitmap(bmp, 0, 0, width, width);
			} else if (width >= height) {
				btm = Bitmap.createBitmap(bmp, 0, 0, height, height);
			}
		}
		if (btm != null) {
			try {
				OutputStream outputStream = new FileOutputStream(mTempPath);
				if (outputStream != null) {
					// Saved at quality 75 to mTempPath. A write failure is only logged, and the
					// cropped bitmap is still returned.
					btm.compress(ImageCache.DEFAULT_COMPRESS_FORMAT, 75, outputStream);
					outputStream.close();
				}
			} catch (Exception e) {
				LogUtil.i("写入SD卡抛异常");
			}
		}
		LogUtil.i("-----bmp---------:" + btm);
		return btm;
	}

	/**
	 * Output size by type: middle is a 90-dip square, default a square of the screen width, and
	 * small a 320 px square. Types 4 and 5 are 800x800, and any other flag keeps 640x640. The
	 * aspect ratio is 1:1 throughout.
	 */
	class CropParams {
		public static final int ITYPE_SMALL = 1;
		public static final int ITYPE_MIDDLE = 2;
		public static final int ITYPE_DEF = 3;
		public static final int MAX_HEIGHT = 800;
		public static final int MAX_WIDTH = 800;
		public static final int DEFAULT_SMALL = 160;
		int aspectX = 1, aspectY = 1;
		int outputX = 640, outputY = 640;
		int itype = ITYPE_MIDDLE;

		public CropParams(int flag) {
			itype = flag;
			switch (flag) {
				case ITYPE_MIDDLE:
					aspectX = 1;
					aspectY = 1;
					outputX = Utils.dip2px(null, 90);
					outputY = Utils.dip2px(null, 90);
					break;
				case ITYPE_DEF: {
					aspectX = 1;
					aspectY = 1;
					outputX = Utils.getScreenWidth();
					outputY = Utils.getScreenWidth();
				}
					break;
				case ITYPE_SMALL: {
					aspectX = 1;
					aspectY = 1;
					outputX = DEFAULT_SMALL * 2;
					outputY = DEFAULT_SMALL * 2;
				}
					break;
				case 4:
				case 5: {
					aspectX = 1;
					aspectY = 1;
					outputX = MAX_WIDTH;
					outputY = MAX_HEIGHT;
				}
					break;
			}
		}

		public String toString() {
			return "aspectX:" + aspectX + ",aspectY:" + aspectY + ",outputX:" + outputX + ",outputY:" + outputY;
		}
	}

}
