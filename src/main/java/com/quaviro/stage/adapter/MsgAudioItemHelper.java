package com.quaviro.stage.adapter;

import android.content.Context;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.tools.utils.Utils;
import com.quaviro.yinyuestage.entity.AudioInfo;
import com.quaviro.yinyuestage.multimedia.AudioHelper;
import com.quaviro.yinyuestage.multimedia.BaseAudioHelper;
import com.quaviro.yinyuestage.multimedia.MediaControlHolder;

/**
 * Plays the voice of one message at a time for a list or a detail page. The voice row is the view
 * two levels above the play button (iv_item_audio_play); its button is selected while the voice
 * plays, the buffer circle shows while it loads, and the time view counts the seconds played.
 * Stopping puts the row back to the voice's length, e.g. 12".
 */
public class MsgAudioItemHelper extends BaseAudioHelper {
    /** true: the time view counts the play time; false: it keeps showing the length */
    private boolean     mShowTime;
    /** the voice in the player now */
    private AudioInfo   mAudioInfo;
    /** length of the voice bound to the current row, in seconds */
    private int         mLength;
    private boolean     mPaused;
    private AudioHelper mAudioFocus;

    public MsgAudioItemHelper(boolean showTime) {
        super();
        mShowTime = showTime;
    }

    /**
     * A tap on a voice: the voice already in this row pauses or resumes; any other voice stops the
     * one playing and starts from the beginning.
     */
    public void ctrlPlayState(Context context, AudioInfo info, View audioView) {
        if (info == null || Utils.isEmpty(info.getAudioUrl()) || audioView == null) {
            return;
        }
        if (isCurrent(info) && mViewHolder != null && mViewHolder.mParent == audioView
                && mController != null && mController.isInPlay()) {
            doPauseResume();
            return;
        }
        if (mAudioFocus == null) {
            mAudioFocus = new AudioHelper(context.getApplicationContext());
        }
        mAudioInfo = info;
        // init resets the row that played before, then binds this one.
        init(new MediaControlHolder(audioView), info.getAudioUrl());
        mAudioFocus.requestMedia();
        doPauseResume();
    }

    /**
     * Stops the voice and puts its row back.
     */
    public void refresh() {
        refresh(null);
    }

    /**
     * Stops the voice if it is the given one (an AudioInfo with the same message and url), or in
     * any case when the argument is null.
     */
    public void refresh(Object info) {
        if (info == null || (info instanceof AudioInfo && isCurrent((AudioInfo) info))) {
            reset();
            // The row is let go, so a later bind of it to another message leaves it alone.
            mViewHolder = null;
            mAudioInfo = null;
            if (mAudioFocus != null) {
                mAudioFocus.releaseMedia();
            }
        }
    }

    @Override
    public void release() {
        refresh(null);
        super.release();
    }

    /**
     * A list row is being bound to a message. If it is the row of the playing voice but now shows
     * another message, the voice stops, so it does not run on under the wrong message.
     */
    public void checkRecycled(View audioView, AudioInfo info) {
        if (mViewHolder != null && mViewHolder.mParent == audioView && !isCurrent(info)) {
            refresh(null);
        }
    }

    private boolean isCurrent(AudioInfo info) {
        return mAudioInfo != null && info != null && mAudioInfo.getRelatedId() == info.getRelatedId()
                && mAudioInfo.getAudioUrl() != null && mAudioInfo.getAudioUrl().equals(info.getAudioUrl());
    }

    @Override
    protected void initView() {
        mPaused = false;
        mLength = mAudioInfo != null ? mAudioInfo.getAudioLength() : 0;
        restView();
    }

    /**
     * The stopped look: button not selected, no buffer circle, progress at 0 and the length shown.
     */
    @Override
    protected void restView() {
        super.restView();
        if (mViewHolder != null && mViewHolder.mCurrentTime != null) {
            mViewHolder.mCurrentTime.setText(mLength + "\"");
        }
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.iv_item_audio_play) {
            doPauseResume();
        }
    }

    @Override
    protected void updatePausePlay() {
        if (mViewHolder == null || mController == null) {
            return;
        }
        if (mViewHolder.mPlayView != null) {
            // Selected while playing or loading, not while paused.
            mViewHolder.mPlayView.setSelected(mController.isInPlay() && !mPaused);
        }
        updateAudioBuffer();
    }

    @Override
    protected void updateProgress(int pos, int duration) {
        if (mViewHolder == null) {
            return;
        }
        if (mShowTime && mViewHolder.mCurrentTime != null) {
            mViewHolder.mCurrentTime.setText(pos / 1000 + "\"");
        }
        if (mViewHolder.mProgressBar != null && duration > 0) {
            mViewHolder.mProgressBar.setMax(duration);
            mViewHolder.mProgressBar.setProgress(pos);
        }
    }

    /**
     * The buffer circle shows from the start of loading until the voice sounds.
     */
    @Override
    protected void updateAudioBuffer() {
        if (mViewHolder == null || mViewHolder.mBufferView == null || mController == null) {
            return;
        }
        boolean loading = mController.isInPlay() && !mPaused && !mController.isPlaying();
        mViewHolder.mBufferView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMediaStartPlay() {
        super.onMediaStartPlay();
        updatePausePlay();
    }

    @Override
    public void onMediaPausePaly(boolean pause) {
        mPaused = pause;
        updatePausePlay();
        // Progress ticks stop while paused and go on when playing again.
        cancelHandler(pause);
    }

    @Override
    public void onMediaFinish() {
        super.onMediaFinish();
        mPaused = false;
        restView();
        if (mAudioFocus != null) {
            mAudioFocus.releaseMedia();
        }
    }
}
