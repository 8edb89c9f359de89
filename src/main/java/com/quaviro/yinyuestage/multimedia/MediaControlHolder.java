/*
 * Looks up the audio item's views once from a parent view so that player code can update them. A
 * null parent, or an id missing from the layout, leaves that view reference null, and reset skips
 * each null reference.
 */
package com.quaviro.yinyuestage.multimedia;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.yinyuestage.R;

/**
 * 语音条(vw_msg_audio_item)的控件：播放按钮、缓冲圈、进度条和时间(tv_progress_time)。BaseAudioHelper.init(holder, url)
 * 使用它；任一控件在布局里不存在时为null。
 */
public class MediaControlHolder {
	public View mParent;
	/** 播放/暂停按钮 */
	public ImageView mPlayView;
	/** 准备(缓冲)中显示 */
	public ProgressBar mBufferView;
	/** 播放进度 */
	public ProgressBar mProgressBar;
	/** 播放时间，可见时BaseAudioHelper才刷新进度 */
	public TextView mCurrentTime;

	/**
	 * The casts assume each id belongs to a widget of that type; a mismatch throws
	 * ClassCastException here.
	 */
	public MediaControlHolder(View parent) {
		mParent = parent;
		if (parent != null) {
			mPlayView = (ImageView) parent.findViewById(R.id.iv_item_audio_play);
			mBufferView = (ProgressBar) parent.findViewById(R.id.pb_item_audio_buffer);
			mProgressBar = (ProgressBar) parent.findViewById(R.id.pb_progress);
			mCurrentTime = (TextView) parent.findViewById(R.id.tv_progress_time);
		}
	}

	/**
	 * 回到未播放的样子：进度归零、隐藏缓冲圈。时间的文字和可见性由使用者设置。
	 */
	public void reset() {
		if (mProgressBar != null) {
			mProgressBar.setProgress(0);
			mProgressBar.setSecondaryProgress(0);
		}
		if (mBufferView != null) {
			// GONE, so the hidden buffer circle takes no layout space.
			mBufferView.setVisibility(View.GONE);
		}
		if (mPlayView != null) {
			mPlayView.setSelected(false);
		}
	}
}
