/*
 * Owns at most one MediaPlayer at a time. prepare releases any earlier player, creates a new one
 * with this object as its prepared, completion and error listener, and starts playback once it is
 * prepared. mPrepared gates every call that needs a ready player, and mInPlay decides whether
 * doStop reports onMediaFinish. Each player callback first checks that the player is the current
 * one, so events from a released player are ignored.
 */
package com.quaviro.yinyuestage.multimedia;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;

import java.io.IOException;

/**
 * MediaPlayer的封装：prepare(path)异步准备，准备好后自动播放。开始、暂停/继续和结束通过
 * AudioListener回调。release释放播放器但不回调。
 */
public class MyAudioControl implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private MediaPlayer mPlayer;
	private AudioListener mListener;
	/** 准备完成，可以取进度和时长 */
	private boolean mPrepared = false;
	/** 从prepare到结束(播完、出错、doStop、release)之间为true，暂停时也为true */
	private boolean mInPlay = false;

	public interface AudioListener {
		public void onMediaStartPlay();

		/**
		 * @param pause true:暂停；false:从暂停继续播放
		 */
		public void onMediaPausePaly(boolean pause);

		public void onMediaFinish();
	}

	public MyAudioControl(AudioListener listener) {
		mListener = listener;
	}

	/**
	 * 准备播放本地路径或网络地址，之前的播放会先释放。返回false表示地址无效或设置数据源失败。
	 */
	public boolean prepare(String path) {
		// Releasing first means a second prepare replaces the current playback without calling
		// onMediaFinish.
		release();
		if (Utils.isEmpty(path)) {
			return false;
		}
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			// On any failure the new player is released, so isInitialized returns false again.
			LogUtil.e("prepare:" + e);
			release();
			return false;
		} catch (IllegalArgumentException e) {
			LogUtil.e("prepare:" + e);
			release();
			return false;
		} catch (IllegalStateException e) {
			LogUtil.e("prepare:" + e);
			release();
			return false;
		}
		// Set only once prepareAsync has started, so a failed prepare leaves mInPlay false.
		mInPlay = true;
		return true;
	}

	/**
	 * 已调用prepare且还没有结束
	 */
	public boolean isInitialized() {
		return mPlayer != null;
	}

	public boolean isInPlay() {
		return mInPlay;
	}

	/**
	 * 正在出声
	 */
	public boolean isPlaying() {
		try {
			// Returns false while the player is still preparing, even though mInPlay is already
			// true.
			return mPlayer != null && mPrepared && mPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/**
	 * 播放中则暂停，暂停中则继续；还在准备时不做任何事
	 */
	public void doStartPause() {
		if (mPlayer == null || !mPrepared) {
			return;
		}
		// Toggles on the current state: if playing, it pauses and reports true; otherwise it
		// starts and reports false.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			if (mListener != null) {
				mListener.onMediaPausePaly(true);
			}
		} else {
			mPlayer.start();
			if (mListener != null) {
				mListener.onMediaPausePaly(false);
			}
		}
	}

	/**
	 * 停止播放并释放，回调onMediaFinish
	 */
	public void doStop() {
		// Read before release clears it, so onMediaFinish fires only when something was in play; a
		// second doStop reports nothing.
		boolean inPlay = mInPlay;
		release();
		if (inPlay && mListener != null) {
			mListener.onMediaFinish();
		}
	}

	/**
	 * 毫秒，没有准备好时为0
	 */
	public int getCurrentPosition() {
		if (mPlayer != null && mPrepared) {
			try {
				return mPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 毫秒，没有准备好时为0
	 */
	public int getDuration() {
		if (mPlayer != null && mPrepared) {
			try {
				return mPlayer.getDuration();
			} catch (IllegalStateException e) {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 释放播放器，不回调
	 */
	public void release() {
		mInPlay = false;
		mPrepared = false;
		if (mPlayer != null) {
			try {
				// stop can throw in some player states; the exception is swallowed so that release
				// still runs.
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.i("onPrepared");
		// A late callback from a player that was already replaced or released is ignored.
		if (mp != mPlayer) {
			return;
		}
		// Set before start, so getCurrentPosition and getDuration already work inside
		// onMediaStartPlay.
		mPrepared = true;
		mp.start();
		if (mListener != null) {
			mListener.onMediaStartPlay();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogUtil.i("onCompletion");
		if (mp != mPlayer) {
			return;
		}
		// Releases before notifying, so the listener sees isInitialized false and can call prepare
		// again from the callback without that new player being released.
		release();
		if (mListener != null) {
			mListener.onMediaFinish();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtil.e("onError:" + what + "," + extra);
		// Errors from an old player are still consumed but change nothing.
		if (mp == mPlayer) {
			release();
			if (mListener != null) {
				mListener.onMediaFinish();
			}
		}
		// 已处理，不再回调onCompletion
		return true;
	}
}
