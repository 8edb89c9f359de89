package com.quaviro.stage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording progress bar: while the state is START the bar fills from the left in step with the
 * elapsed time, reaching the full width at the total time; PAUSE freezes it where it is. Each START
 * begins a new take from an empty bar.
 */
public class ProgressView extends View {

    public enum State {
        START, PAUSE
    }

    /** 2 dp, the width of the end marker while recording */
    private static final float MARKER_WIDTH_DP = 2;

    private final Paint mProgressPaint = new Paint();
    private final Paint mMarkerPaint = new Paint();
    private State mState = State.PAUSE;
    /** total time of a take in ms */
    private int mTotalTime = 1;
    /** elapsed time kept when paused, in ms */
    private long mElapsed = 0;
    /** uptime when the current START began */
    private long mStartTime = 0;
    private float mMarkerWidth;

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mProgressPaint.setColor(Color.rgb(0xff, 0x4e, 0x6b));
        mMarkerPaint.setColor(Color.WHITE);
        mMarkerWidth = MARKER_WIDTH_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * @param totalTime length of a full take in ms; the bar is full when it has passed
     */
    public void setTotalTime(Context context, int totalTime) {
        mTotalTime = totalTime > 0 ? totalTime : 1;
        mMarkerWidth = MARKER_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setCurrentState(State state) {
        if (state == State.START) {
            mElapsed = 0;
            mStartTime = SystemClock.uptimeMillis();
        } else if (mState == State.START) {
            mElapsed = getElapsed();
        }
        mState = state;
        invalidate();
    }

    private long getElapsed() {
        if (mState == State.START) {
            return Math.min(mTotalTime, SystemClock.uptimeMillis() - mStartTime);
        }
        return mElapsed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long elapsed = getElapsed();
        // E.g. 5 s of a 20 s take on a 1080 px bar fills 270 px.
        float right = getWidth() * elapsed / (float) mTotalTime;
        canvas.drawRect(0, 0, right, getHeight(), mProgressPaint);
        if (mState == State.START) {
            canvas.drawRect(right, 0, Math.min(getWidth(), right + mMarkerWidth), getHeight(), mMarkerPaint);
            // Redrawn every frame until the take reaches the total time.
            if (elapsed < mTotalTime) {
                postInvalidateOnAnimation();
            }
        }
    }
}
