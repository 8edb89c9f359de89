/*
 * Plays one audio path through a MyAudioControl and keeps a MediaControlHolder's progress views up
 * to date. init creates the controller and a Handler. On first use doPauseResume prepares the
 * controller, and after that it toggles play and pause, then starts or stops a progress loop of
 * one tick per second on the Handler. The controller's start and finish callbacks also start and
 * stop that loop. reset releases the controller, removes pending ticks and resets the views.
 * release also drops the holder, handler, path and controller, so init must run again before
 * reuse.
 */
package com.quaviro.yinyuestage.multimedia;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

public abstract class BaseAudioHelper implements View.OnClickListener, MyAudioControl.AudioListener {
	private final int SHOW_PROGRESS = 1;
	protected String mAudioPath;
	protected MyAudioControl mController;
	protected MediaControlHolder mViewHolder;
    protected Handler mHandler = null;

	public BaseAudioHelper() {
		init();
	}

	protected void init() {
		if (mController == null) {
			mController = new MyAudioControl(this);
		}
		if (mHandler == null) {
			mHandler = new TimeHandle();
		}
	}

	public void init(MediaControlHolder holder, String url) {
		LogUtil.i("init:" + url);
		if (Utils.isEmpty(url)) {
			return;
		}
		// reset runs first so the previous controller is released. init then keeps that same
		// controller object, because reset does not null it.
		reset();
		init();
		mAudioPath = url;
		mViewHolder = holder;
		initView();
	}

	public void switchUrl(String url) {
		LogUtil.i("switchNext:" + url);
		if (Utils.isEmpty(url)) {
			return;
		}
		mAudioPath = url;
		initView();
		if (mController != null) {
			// The play state is read before reset releases the controller. If audio was playing,
			// doPauseResume is called again for the new path.
			boolean state = mController.isInPlay();
			reset();
			if (state) {
				doPauseResume();
			}
		}
	}

	public void release() {
		LogUtil.i("release：" + mAudioPath);
		reset();
		mViewHolder = null;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.recycle();
		}
		mHandler = null;
		mAudioPath = null;
		mController = null;
	}

	protected abstract void initView();

	protected abstract void processClick(View v);

	protected void restView() {
		if (mViewHolder != null) {
			mViewHolder.reset();
		}
	}

	protected void reset() {
		LogUtil.i("reset:" + mAudioPath);
		if (mController != null) {
			mController.release();
		}
		// Removes pending SHOW_PROGRESS ticks so no update runs against the released controller.
		cancelHandler(true);
		restView();
	}

    protected void cancelHandler(boolean cancel) {
        LogUtil.i("cancelHandler:" + cancel + "," + mAudioPath);
        if (mHandler != null) {
            // With cancel true, queued ticks are removed. With false, one tick is posted now, and
            // TimeHandle re-posts it while playback continues.
            if (cancel) {
                mHandler.removeMessages(SHOW_PROGRESS);
            } else {
                mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }
    }


	@Override
	public void onClick(View v) {
		if (v == null || mViewHolder == null) {
			return;
		}
		processClick(v);
	}

	protected abstract void updatePausePlay();

	protected void doPauseResume() {
		LogUtil.i("doPauseResume:" + mAudioPath);
		if (mController != null) {
			if (!mController.isInitialized()) {
				mController.prepare(mAudioPath);
			} else {
				mController.doStartPause();
			}
			updatePausePlay();
			// Ticks run only while playing and while the holder's current-time view is visible.
			// Otherwise any pending tick is removed.
			if (mController.isPlaying() && mViewHolder != null
					&& mViewHolder.mCurrentTime.getVisibility() == View.VISIBLE) {
				cancelHandler(false);
			} else {
				cancelHandler(true);
			}
		}
	}

	protected abstract void updateProgress(int pos, int duration);

	protected abstract void updateAudioBuffer();

	/**
	 * Returns 0 when nothing is playing, and updates the views only while playing.
	 */
	protected int setProgress() {
		int pos = 0;
		if (mController != null && mController.isPlaying()) {
			pos = mController.getCurrentPosition();
			int duration = mController.getDuration();
			updateProgress(pos, duration);
		}
		return pos;
	}

	class TimeHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_PROGRESS:
					int pos = setProgress();
					// The loop stops by itself once playback stops, because no new message is
					// posted.
					if (mController != null && mController.isPlaying()) {
						msg = obtainMessage(SHOW_PROGRESS);
						// Lines ticks up with whole seconds of playback. Example: at pos 2350 ms
						// the next tick comes after 650 ms, at about 3000 ms.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}
					break;
			}
		}
	}

	@Override
	public void onMediaStartPlay() {
		LogUtil.i("onMediaStartPlay:" + mAudioPath);
		cancelHandler(false);
	}

	@Override
	public void onMediaFinish() {
		LogUtil.i("onMediaFinish:" + mAudioPath);
		cancelHandler(true);
	}
}
