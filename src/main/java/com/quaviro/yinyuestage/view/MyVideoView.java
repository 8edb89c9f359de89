package com.quaviro.yinyuestage.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * 播放视频的VideoView：准备完成时记下MediaPlayer供外部使用，并在重新准备时回到记下的播放位置。
 */
public class MyVideoView extends VideoView
{
    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    /** 下一次准备完成后要回到的位置，小于0表示不需要 */
    private int mLastPosition = -1;

    private MediaPlayer.OnPreparedListener mInnerPreparedListener = new MediaPlayer.OnPreparedListener()
    {
        @Override
        public void onPrepared(MediaPlayer mp)
        {
            mMediaPlayer = mp;
            // A surface rebuilt after the page was in the background prepares the video again
            // from the start, so the saved position is restored before the page is told.
            if (mLastPosition > 0)
            {
                mp.seekTo(mLastPosition);
                mLastPosition = -1;
            }
            if (mPreparedListener != null)
            {
                mPreparedListener.onPrepared(mp);
            }
        }
    };

    /** VideoView releases its player when the surface is destroyed, so the reference is dropped too */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            mMediaPlayer = null;
        }
    };

    public MyVideoView(Context context)
    {
        super(context);
        super.setOnPreparedListener(mInnerPreparedListener);
        getHolder().addCallback(mSurfaceCallback);
    }

    public MyVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnPreparedListener(mInnerPreparedListener);
        getHolder().addCallback(mSurfaceCallback);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        super.setOnPreparedListener(mInnerPreparedListener);
        getHolder().addCallback(mSurfaceCallback);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l)
    {
        mPreparedListener = l;
    }

    /**
     * @Description: 最近一次准备完成的MediaPlayer，未准备或已释放时为null
     */
    public MediaPlayer getMediaPlayer()
    {
        return mMediaPlayer;
    }

    /**
     * @Description: 记下播放位置，视频重新准备后回到该位置
     */
    public void setLastPostion(int position)
    {
        mLastPosition = position;
    }

    @Override
    public void stopPlayback()
    {
        // The player is released by VideoView, so the reference must not be used any more, and a
        // new video starts from its beginning.
        mMediaPlayer = null;
        mLastPosition = -1;
        super.stopPlayback();
    }

    /**
     * @Description: 页面销毁时清除保存的播放器、位置和回调
     */
    public void clear()
    {
        mMediaPlayer = null;
        mLastPosition = -1;
        mPreparedListener = null;
        setOnCompletionListener(null);
        setOnErrorListener(null);
        setMediaController(null);
    }
}
