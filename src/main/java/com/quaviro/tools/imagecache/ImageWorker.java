/*
 * Loads images off the main thread into ImageViews, checking the memory cache first and using
 * processBitmap from subclasses. loadImage records one BitmapWorkerTask per view in a weak map,
 * cancels a different earlier request for that view, shows a placeholder and runs the task on a
 * three-thread pool. The task waits while work is paused, then fetches and caches the bitmap. On
 * the main thread it sets the bitmap only if it is still the view's recorded task. setPauseWork
 * and setExitTasksEarly steer running tasks through fields shared with them.
 */
package com.quaviro.tools.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.yinyuestage.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台取图并显示到ImageView：先查内存缓存，没有时在线程池中用processBitmap取图，
 * 取到后放入内存缓存并在主线程设置到ImageView。同一个ImageView只保留最后一次请求。
 * loadImage须在主线程调用。
 */
public abstract class ImageWorker {

	/** 图片加载用的线程池，与其他后台任务分开 */
	private static final ExecutorService IMAGE_EXECUTOR = Executors.newFixedThreadPool(3);

	protected Context mContext;
	protected ImageCache mImageCache;

	/**
	 * When true, tasks skip processBitmap and finished tasks don't set their bitmap.
	 */
	private boolean mExitTasksEarly = false;
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	/** 每个ImageView正在进行的任务 */
	private final Map<ImageView, BitmapWorkerTask> mViewTasks = new WeakHashMap<ImageView, BitmapWorkerTask>();

	/**
	 * 图片在后台加载完并显示后回调（在主线程）
	 */
	public interface LoadImageListener {
		void loadImageFinished();
	}

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void addImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	/**
	 * 只加载到缓存，不显示
	 * 
	 * @return true表示已在内存缓存中
	 */
	public boolean loadImage(String data, BitmapParams params) {
		if (data == null) {
			return false;
		}
		// Only a cache hit returns true. The background task merely fills the cache, since it has
		// no view.
		if (mImageCache != null && mImageCache.getBitmapFromMemCache(params.getCacheKey(data)) != null) {
			return true;
		}
		// This task is not recorded in mViewTasks, so cancelWork can't reach it.
		new BitmapWorkerTask(data, null, params, null).executeOnExecutor(IMAGE_EXECUTOR);
		return false;
	}

	public boolean loadImage(String data, ImageView imageView, BitmapParams params) {
		return loadImage(data, imageView, params, null);
	}

	/**
	 * 加载并显示图片
	 * 
	 * @return true表示图片在内存缓存中，已经直接设置；false表示在后台加载，完成后回调listener
	 */
	public boolean loadImage(String data, ImageView imageView, BitmapParams params, LoadImageListener listener) {
		if (data == null || imageView == null) {
			return false;
		}
		Bitmap bitmap = null;
		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromMemCache(params.getCacheKey(data));
		}

		if (bitmap != null) {
			// Any pending load is cancelled first, so an older task can't replace this bitmap
			// later.
			cancelWork(imageView);
			imageView.setImageBitmap(bitmap);
			return true;
		}

		BitmapWorkerTask current = mViewTasks.get(imageView);
		if (current != null) {
			// Same address and size tier means the running task will deliver the image, so nothing
			// is restarted and the placeholder is not reset. useDefaultImage is not compared.
			if (current.isSameRequest(data, params)) {
				// 同一请求正在进行
				return false;
			}
			// cancel(true) interrupts the worker, which also wakes it if it is waiting while work
			// is paused.
			current.cancel(true);
		}
		BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, params, listener);
		// Recorded before the task runs, so the identity check in onPostExecute matches this task.
		mViewTasks.put(imageView, task);
		if (params.useDefaultImage) {
			imageView.setImageResource(R.drawable.msg_pic_default);
		} else {
			imageView.setImageDrawable(null);
		}
		task.executeOnExecutor(IMAGE_EXECUTOR);
		return false;
	}

	/**
	 * 取消ImageView上正在进行的加载
	 */
	public void cancelWork(ImageView imageView) {
		BitmapWorkerTask task = mViewTasks.remove(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * 在后台线程取图，子类实现
	 */
	protected abstract Bitmap processBitmap(String data, BitmapParams params);

	/**
	 * true时后台任务不再取图，例如页面暂停时
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes any waiting tasks so they can see the exit flag and skip processBitmap.
		setPauseWork(false);
	}

	/**
	 * true时后台任务暂停取图（例如列表快速滑动时），false时继续
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Wakes every task blocked in the wait loop of doInBackground.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	public void flushCache() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
		}
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mData;
		private final BitmapParams mParams;
		private final WeakReference<ImageView> mImageViewReference;
		private final LoadImageListener mListener;

		BitmapWorkerTask(String data, ImageView imageView, BitmapParams params, LoadImageListener listener) {
			mData = data;
			mParams = params;
			// A weak reference, so a pending task doesn't keep a discarded view alive. It is null
			// for cache-only loads.
			mImageViewReference = imageView != null ? new WeakReference<ImageView>(imageView) : null;
			mListener = listener;
		}

		boolean isSameRequest(String data, BitmapParams params) {
			return mData.equals(data) && mParams.size == params.size;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			synchronized (mPauseWorkLock) {
				// The condition is re-checked after each wake-up. A cancelled task leaves the loop
				// through the interrupt that cancel(true) sends.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}

			Bitmap bitmap = null;
			String key = mParams.getCacheKey(mData);
			if (mImageCache != null) {
				bitmap = mImageCache.getBitmapFromMemCache(key);
			}
			// The cache is checked again because another task may have loaded the same key while
			// this one waited.
			if (bitmap == null && !isCancelled() && !mExitTasksEarly) {
				try {
					bitmap = processBitmap(mData, mParams);
				} catch (OutOfMemoryError e) {
					LogUtil.e("processBitmap OutOfMemoryError:" + mData);
				}
				if (bitmap != null && mImageCache != null) {
					mImageCache.addBitmapToMemCache(key, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (mImageViewReference == null) {
				return;
			}
			ImageView imageView = mImageViewReference.get();
			// 只有这个ImageView的最后一次请求才显示
			if (imageView != null && mViewTasks.get(imageView) == this) {
				// Removing the entry lets the next load for this view start fresh instead of
				// matching this finished task.
				mViewTasks.remove(imageView);
				if (bitmap != null && !mExitTasksEarly) {
					imageView.setImageBitmap(bitmap);
					if (mListener != null) {
						mListener.loadImageFinished();
					}
				}
			}
		}

		@Override
		protected void onCancelled(Bitmap bitmap) {
			// Runs on the main thread in place of onPostExecute. It notifies every waiter on the
			// pause lock, so blocked tasks re-check their loop condition.
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}
	}
}
