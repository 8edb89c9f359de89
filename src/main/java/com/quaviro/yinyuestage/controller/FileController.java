/*
 * Persists small app settings and the login token in two private SharedPreferences files, and
 * fronts image loading, file downloads and gift display through one lazily created instance. Each
 * preference setter commits its change synchronously. The image fetcher and its cache are built by
 * the first loadImage call and torn down by closeCache or logOut. Until then, pause and resume do
 * nothing and saveBitmap returns null. Download, save and gift requests go to DiskTask with a mode
 * number, which checks DownloadCache, starts a network task or reports to the ITaskListener with
 * code 0 or 1.
 */
package com.quaviro.yinyuestage.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quaviro.tools.imagecache.AsyncTask;
import com.quaviro.tools.imagecache.BitmapCache;
import com.quaviro.tools.imagecache.BitmapParams;
import com.quaviro.tools.imagecache.ImageCache;
import com.quaviro.tools.imagecache.ImageFetcher;
import com.quaviro.tools.imagecache.ImageWorker;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.StageAppMain;
import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.httputils.DownloadCache;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.DownLoadTask;
import com.quaviro.yinyuestage.task.DownloadFileTask;
import com.quaviro.yinyuestage.task.ITaskListener;
import com.quaviro.yinyuestage.utils.SaveUtils;
import com.quaviro.yinyuestage.utils.UtilsHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileController {

	// 缓存图片使用
	private static volatile FileController mInstance;
	/**
	 * Holds device id, guide flag, location and division; needSaveData keeps all but the device id
	 * through logout.
	 */
	private SharedPreferences mPreferences;
	/**
	 * Holds only token, uid and login flag, and is cleared entirely on logout.
	 */
	private SharedPreferences mUserSP;
	/**
	 * Replaced by each showGift call; DiskTask checks it to decide whether a cached gift is drawn
	 * into a view.
	 */
	private BitmapCache mBitmapCache;

	private static final String PREFS_APP = "app_data";
	private static final String PREFS_USER = "app_user";
	private static final String DEVICE_ID = "device_id";
	private static final String IMAGE_CACHE_DIR = "images";
	private static final String GUIDE_SHOW = "guide_need_shown";
	private static final String USER_TOKEN = "user_token";
	private static final String USER_UID = "user_uid";
	private static final String USER_LOGIN = "user_login";

	/**
	 * Set by initImageCache and reset by closeCache; it guards every use of mImageFetcher in
	 * pasuseWork, onResume and onPause.
	 */
	private boolean mHasInitCahce = false;
	private ImageFetcher mImageFetcher;
	private ImageCache mImageCache;
	private DownloadCache mDownloadCache;

	/**
	 * Mode numbers passed as DiskTask's first parameter to pick its branch.
	 */
	private final int DOWNLOAD_AUDIO = 1;
	private final int DOWNLOAD_IMAGE = 2;
	private final int DOWNLOAD_GIFT_IMAGE = 3;
	

	/**
	 * Reads StageAppMain.mContext, so that context must be set before the first getInstance call.
	 */
	private FileController() {
		Context context = StageAppMain.mContext;
		mPreferences = context.getSharedPreferences(PREFS_APP, Context.MODE_PRIVATE);
		mUserSP = context.getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
	}

	/**
	 * Double-checked locking on the volatile field; logOut clears mInstance, so the next call
	 * builds a fresh instance with newly opened preferences.
	 */
	public static FileController getInstance() {

		if (mInstance == null) {
			synchronized (FileController.class) {
				if (mInstance == null) {
					mInstance = new FileController();
				}
			}
		}

		return mInstance;
	}

	/**
	 * 保存DeviceId
	 */
	public void putDeviceId(String deviceId) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(DEVICE_ID, deviceId);
		editor.commit();
	}

	public String getDeviceId() {
		return mPreferences.getString(DEVICE_ID, "");
	}

	public void guideShown() {
		SharedPreferences.Editor editor = mPreferences.edit();
		// Stored false means the guide was already shown; guideNeedShow returns true while the key
		// is absent.
		editor.putBoolean(GUIDE_SHOW, false);
		editor.commit();
	}

	public boolean guideNeedShow() {
		return mPreferences.getBoolean(GUIDE_SHOW, true);
	}

	/**
	 * @description: 记录当前城市
	 */
	public void putLocationCity(String city) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("location_city", city);
		editor.commit();
	}

	/**
	 * @description: 记录当前省份
	 */
	public void putLocationProvince(String province) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("location_province", province);
		editor.commit();
	}

	public String getLocationCity() {
		return mPreferences.getString("location_city", "");
	}

	public String getLocationProvince() {
		return mPreferences.getString("location_province", "");
	}

	/**
	 * @description: 记录当前行政区域
	 * @function 主要函数 : @param name
	 * @function 主要函数 : @param code
	 */
	public void putDivision(String name, String code) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("division_name", name);
		editor.putString("division_code", code);
		editor.commit();
	}

	public String getDivisionName() {
		return mPreferences.getString("division_name", "");
	}

	public String getDivisionCode() {
		return mPreferences.getString("division_code", "");
	}

	/*************** 用户信息 **********************/
	public void saveYytToken(YytAuthInfo token) {
		SharedPreferences.Editor editor = mUserSP.edit();
		editor.putString(USER_TOKEN, token.yytToken);
		editor.putLong(USER_UID, token.yytUid);
		editor.putBoolean(USER_LOGIN, token.isLogin);
		editor.commit();
	}

	/**
	 * Returns null when no non-empty token is saved; otherwise a missing uid reads as 0 and a
	 * missing login flag as false.
	 */
	public YytAuthInfo readYytToken() {
		YytAuthInfo info = null;
		String accesstoken = mUserSP.getString(USER_TOKEN, null);

		if (!Utils.isEmpty(accesstoken)) {
			info = new YytAuthInfo();
			info.yytToken = accesstoken;
			info.yytUid = mUserSP.getLong(USER_UID, 0);
			info.isLogin = mUserSP.getBoolean(USER_LOGIN, false);
		}
		return info;
	}

	/**
	 * 退出登录
	 */
	public void logOut() {
		// Order matters: needSaveData still reads mPreferences before the field is nulled, and
		// closeCache runs before mInstance is cleared, so a later getInstance starts with no image
		// or download cache.
		LogUtil.i("logOut");
		SharedPreferences.Editor editor = mPreferences.edit();
		needSaveData(editor);
		editor = mUserSP.edit();
		editor.clear();
		editor.commit();
		closeCache();
		mPreferences = null;
		mUserSP = null;
		mInstance = null;
	}

	/**
	 * Reads the guide flag, city, province and division first, commits the clear plus the guide
	 * flag, then lets each put method commit its own restore. Example: a saved device id is lost
	 * while a saved city stays.
	 */
	private void needSaveData(SharedPreferences.Editor editor) {
		boolean guideValue = mPreferences.getBoolean(GUIDE_SHOW, true);
		String city = getLocationCity();
		String province = getLocationProvince();
		String divisionName = getDivisionName();
		String divisionCode = getDivisionCode();

		editor.clear();
		editor.putBoolean(GUIDE_SHOW, guideValue);
		editor.commit();
		putLocationCity(city);
		putLocationProvince(province);
		putDivision(divisionName, divisionCode);
	}

	/**
	 * Dropping the fetcher and resetting the flag makes the next loadImage rebuild the image
	 * cache.
	 */
	public void closeCache() {
		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
			mImageFetcher = null;
		}
		if (mDownloadCache != null) {
			mDownloadCache = null;
		}
		mHasInitCahce = false;
	}

	/**
	 * Unlike closeCache, this keeps the objects and only asks each existing cache to empty itself;
	 * caches not yet created are skipped.
	 */
	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
		if (mImageFetcher != null) {
			mImageFetcher.clearCache();
		}
		if (mDownloadCache != null) {
			mDownloadCache.clearCache();
		}
	}

	/**
	 * 初始化图片缓存
	 */
	private synchronized void initImageCache() {
		// Synchronized so two threads loading images at once cannot build two fetchers. The 0.12
		// memory share goes into the cache params, and the fetcher is bound to that cache before
		// the flag is set.
		if (!mHasInitCahce) {
			Context context = StageAppMain.mContext;
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(0.12f);
			mImageFetcher = new ImageFetcher(context);
			mImageCache = new ImageCache(context, cacheParams);
			mImageFetcher.addImageCache(mImageCache);
			mHasInitCahce = true;
			LogUtil.i("initImageCache end");
		}
	}

	public void clearMemCache() {
		if (mImageCache != null) {
			mImageCache.clearMemCache();
		}
	}

	/**
	 * Fetches without a view; empty data returns false, but the cache is still initialised first.
	 */
	public boolean loadImage(String data, int size) {
		initImageCache();
		return !Utils.isEmpty(data) ? mImageFetcher.loadImage(data, new BitmapParams(size)) : false;
	}

	/**
	 * A null view returns false without initialising the cache; otherwise the result is whatever
	 * ImageFetcher.loadImage returns.
	 */
	public boolean loadImage(ImageView view, String data, int size) {
		boolean result = false;
		if (view != null) {
			initImageCache();
			if (!Utils.isEmpty(data)) {
				result = mImageFetcher.loadImage(data, view, new BitmapParams(size));
			}
		}
		return result;
	}

	public boolean loadImage(ImageView view, String data, int size, ImageWorker.LoadImageListener listener) {
		boolean result = false;
		if (view != null) {
			initImageCache();
			if (!Utils.isEmpty(data)) {
				result = mImageFetcher.loadImage(data, view, new BitmapParams(size), listener);
			}
		}
		return result;
	}

	public boolean loadImage(ImageView view, String data, int size, boolean useDefaultImage) {
		boolean result = false;
		if (view != null) {
			initImageCache();
			if (!Utils.isEmpty(data)) {
				result = mImageFetcher.loadImage(data, view, new BitmapParams(size, useDefaultImage));
			}
		}
		return result;
	}

	public void pasuseWork(boolean pauseWork) {
		// Skipped before initialisation because mImageFetcher is null then.
		if (mHasInitCahce) {
			mImageFetcher.setPauseWork(pauseWork);
		}
	}

	public void onResume() {
		if (mHasInitCahce) {
			mImageFetcher.setExitTasksEarly(false);
		}
	}

	public void onPause() {
		if (mHasInitCahce) {
			// Both calls need an initialised fetcher; onResume undoes setExitTasksEarly(true).
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
	}

	/**
	 * Creates the DownloadCache on first use; returns null for empty data, otherwise the cache's
	 * path for that key.
	 */
	public String getDownloadFile(String data) {
		String path = null;
		if (!Utils.isEmpty(data)) {
			if (mDownloadCache == null) {
				mDownloadCache = new DownloadCache(UtilsHelper.getContext());
			}
			path = mDownloadCache.getFilePath(data);
		}
		return path;
	}

	public void downloadFile(String data, ITaskListener listener) {
		// Each request gets its own DiskTask; the mode number selects the audio, image-save or
		// gift branch of doInBackground.
		new DiskTask(listener, data).execute(DOWNLOAD_AUDIO);
	}

	public void saveImage(String data, ITaskListener listener) {
		new DiskTask(listener, data).execute(DOWNLOAD_IMAGE);
	}

	public void saveGift(String data, ITaskListener listener) {
		new DiskTask(listener, data).execute(DOWNLOAD_GIFT_IMAGE);
	}
	
	public void showGift(ImageView view, String data, ITaskListener listener) {
		// A new BitmapCache per call replaces the field, so clearBitmapCache releases only the one
		// from the latest showGift.
		mBitmapCache = new BitmapCache();
		new DiskTask(view, listener, data).execute(DOWNLOAD_GIFT_IMAGE);
	}

	// 清楚礼物缓存
	public void clearBitmapCache() {
		if (mBitmapCache != null) {
			mBitmapCache.releaseBitmapCache();
		}
	}

	/**
	 * Returns null until the fetcher exists; the fetcher's path is tried first, and the image
	 * cache's path is the fallback when that is empty.
	 */
	public String getImagePath(String data) {
		String path = null;

		if (mImageFetcher != null) {
			path = mImageFetcher.getFilePath(data);
			if (Utils.isEmpty(path)) {
				if (mImageCache != null) {
					path = mImageCache.getFilePath(data);
				}
			}
		}

		return path;
	}

	/**
	 * Inner class, so it shares mDownloadCache, mBitmapCache, callback and the mode constants with
	 * the outer instance; each branch reports through mListener rather than a return value.
	 */
	class DiskTask extends AsyncTask<Integer, Void, Void> {

		private ITaskListener mListener;
		private  ImageView mImageview;
		private String mUrl;
		private Context mContext;

		public DiskTask(ITaskListener l, String url) {
			mListener = l;
			mUrl = url;
		}
		
		public DiskTask(ImageView imageview, ITaskListener l, String url) {
			mListener = l;
			mUrl = url;
			mImageview = imageview;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Audio: an empty url gets no callback at all. A cached url is reported with code 0
			// after stripping DownloadFileTask.SAVE_PREFIX; otherwise a DownloadFileTask is
			// started if the network is up, or code 1 with null is sent.
			if (params[0] == DOWNLOAD_AUDIO) {
				LogUtil.i("dowmload audio:" + mUrl);
				if (!Utils.isEmpty(mUrl)) {
					if (mDownloadCache == null) {
						mDownloadCache = new DownloadCache(UtilsHelper.getContext());
					}
					if (mDownloadCache.existDiskCache(mUrl)) {
						if (mUrl.startsWith(DownloadFileTask.SAVE_PREFIX)) {
							mUrl = mUrl.substring(DownloadFileTask.SAVE_PREFIX.length());
						}
						mListener.onTaskFinish(0,
								HttpUtils.REQUEST_DOWNLOAD_AUDIO, mUrl);
					} else {
						if (UtilsHelper.isNetValid()) {
							DownloadFileTask task = new DownloadFileTask(mUrl,
									HttpUtils.REQUEST_DOWNLOAD_AUDIO, mDownloadCache);
							task.excute(mListener);
						} else {
							mListener.onTaskFinish(1,
									HttpUtils.REQUEST_DOWNLOAD_AUDIO, null);
						}
					}
				}
			} else if (params[0] == DOWNLOAD_IMAGE) {
				// Image save: code 0 with the copied file path, or code 1 when saveBitmap returned
				// null.
				String path = saveBitmap(mUrl);
				if (path != null) {
					mListener.onTaskFinish(0,
							HttpUtils.REQUEST_IMAGE_SAVE, path);
				} else {
					mListener.onTaskFinish(1,
							HttpUtils.REQUEST_IMAGE_SAVE, null);
				}
			} else if (params[0] == DOWNLOAD_GIFT_IMAGE) {
				LogUtil.i("dowmload gift:" + mUrl);
				if (!Utils.isEmpty(mUrl)) {
					if (mDownloadCache == null) {
						mDownloadCache = new DownloadCache(UtilsHelper.getContext());
					}
					if (mDownloadCache.existDiskCache(mUrl)) {
						// Only showGift supplies a view; then a cached file is drawn into it and
						// the listener is not called. Paths containing "gif" are neither drawn nor
						// reported.
						if (mImageview != null && mBitmapCache != null) {
							String path = FileController.getInstance().getDownloadFile(mUrl);
							if (!Utils.isEmpty(path)) {
								if (!path.contains("gif")) {
									// The tag records which path this view expects, so the
									// callback can drop bitmaps that arrive for an older request.
									mImageview.setTag(path);
									mBitmapCache.displayBmp(mImageview, path, callback);
								}
							}
						} else {
							mListener.onTaskFinish(0, HttpUtils.REQUEST_DOWNLOAD_GIFT, mUrl);
						}
					} else {
						if (UtilsHelper.isNetValid()) {
							// A gift not on disk is downloaded by DownLoadTask, which receives the
							// listener; with no network the listener gets code 1.
							DownLoadTask task = new DownLoadTask(UtilsHelper.getContext(), mUrl, mDownloadCache);
							task.excute(mListener);
						} else {
							mListener.onTaskFinish(1, HttpUtils.REQUEST_DOWNLOAD_GIFT, null);
						}
					}
				}
			}
			return null;
		}
	}

	/**
	 * Copies the cached image file for data to a new save location and returns its absolute path.
	 * It returns null when no save file can be created, the fetcher is not initialised, no cached
	 * file exists, or copying fails.
	 */
	private String saveBitmap(String data) {
		String result = null;
		File mediaFile = SaveUtils.createSavePath(data);
		if (mediaFile != null) {
			LogUtil.i("saveBitmap:" + mediaFile.getAbsolutePath());
			if (mImageFetcher != null) {
				String cacheKey = getImagePath(data);
				InputStream in = null;
				OutputStream out = null;
				try {
					if (!Utils.isEmpty(cacheKey)) {
						if (Utils.isExist(cacheKey)) {
							LogUtil.i("Disk cache hit");
							in = new BufferedInputStream(new FileInputStream(cacheKey), 8 * 1024);
						}
					}
					if (in != null) {
						try {
							// Copies byte by byte through 8 KB buffers; result is set only after
							// flush succeeds, so a failed copy returns null.
							out = new BufferedOutputStream(new FileOutputStream(mediaFile), 8 * 1024);
							int readByte = -1;
							while ((readByte = in.read()) != -1) {
								out.write(readByte);
							}
							out.flush();
							result = mediaFile.getAbsolutePath();
						} catch (Exception e) {
							LogUtil.e("saveBitmap error 0- " + e);
						} finally {
							if (out != null) {
								try {
									out.close();
								} catch (Exception e) {
									LogUtil.e("saveBitmap error 1- " + e);
								}
							}
						}
					}
				} catch (IOException e) {
					LogUtil.e("saveBitmap error 2- " + e);
				} finally {
					// The input stream is closed here on every path; the output stream is closed
					// in the inner finally.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							LogUtil.e("saveBitmap error 3- " + e);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Applies a loaded bitmap only when params[0] equals the view's tag as set by DiskTask; a null
	 * view or bitmap, or a mismatch, is only logged.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView view, Bitmap bitmap, Object... params) {
			if (view != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) view.getTag())) {
					view.setImageBitmap(bitmap);
					LogUtil.e("callback, bmp match");
				} else {
					LogUtil.e("callback, bmp not match,url:" + url);
				}
			} else {
				LogUtil.e("callback, bmp null");
			}
		}
	};
}
