/*
 * Wraps an AbsListView between a refresh header and a load footer inside a vertical LinearLayout
 * whose negative padding hides both. onInterceptTouchEvent decides whether a mostly vertical drag
 * at a pullable end becomes a pull. onTouchEvent then scrolls this whole view through pullEvent at
 * half the finger distance, switching mState between PULL_TO_REFRESH and RELEASE_TO_REFRESH around
 * one header height. Releasing in RELEASE_TO_REFRESH sets REFRESHING, animates so that only the
 * header or footer shows, and calls the listener, and an idle scroll at the list's end does the
 * same for the footer. SmoothScrollRunnable performs every animated move of scrollY.
 */
package com.quaviro.yinyuestage.pullview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.yinyuestage.R;

/**
 * 下拉刷新、上拉加载的列表容器：列表上方是刷新头，下方是加载尾，平时都在可见区域之外。
 * 在列表顶部下拉超过刷新头的高度后松开，或在底部上拉超过加载尾的高度后松开，或滑动到最后一项停下时，
 * 开始刷新并回调OnRefreshListener。刷新中getScrollY()小于0表示下拉刷新，大于0表示上拉加载；
 * 数据返回后调用onRefreshComplete()收起。
 */
public abstract class PullToLoadBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener
{
    /** 只能下拉刷新 */
    static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
    /** 只能上拉加载 */
    static final int MODE_PULL_UP_TO_REFRESH = 0x2;
    /** 两者都可以，默认 */
    static final int MODE_BOTH = 0x3;

    /**
     * PULL_TO_REFRESH doubles as the idle state; REFRESHING blocks all touch handling until
     * onRefreshComplete.
     */
    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;

    /** 手指移动距离与头部移动距离的比例 */
    private static final float FRICTION = 2.0f;
    /** 收起、展开的动画时长(ms) */
    private static final int ANIMATION_DURATION = 190;

    /**
     * Added between header and footer with weight 1, so it takes all the height left over by them.
     */
    protected T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Measured once in init and used both as the release threshold and as the scroll offset at
     * either end; header and footer inflate the same layout.
     */
    private int mHeaderHeight;

    /**
     * Bit flags tested with &: MODE_BOTH is 0x1 | 0x2.
     */
    private int mMode = MODE_BOTH;
    /** 当前这次拉动或刷新的方向 */
    private int mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
    private int mState = PULL_TO_REFRESH;
    private boolean mPullToRefreshEnabled = true;

    /**
     * Minimum finger travel in pixels before a move counts as a drag.
     */
    private int mTouchSlop;
    /**
     * The y of ACTION_DOWN; pullEvent measures the whole pull from this point, not from the last
     * move.
     */
    private float mInitialMotionY;
    private float mLastMotionX;
    /**
     * Reference for the slop check in onInterceptTouchEvent; during a drag it holds the latest
     * finger y.
     */
    private float mLastMotionY;
    /**
     * True from the move that starts a pull until UP, CANCEL or onRefreshComplete; while it is
     * true, the rest of the gesture is taken from the list.
     */
    private boolean mIsBeingDragged = false;

    private OnRefreshListener mOnRefreshListener;
    /**
     * Kept so that smoothScrollTo and onScrollStateChanged can stop a running animation before
     * starting another move.
     */
    private SmoothScrollRunnable mScrollRunnable;

    public PullToLoadBase(Context context)
    {
        super(context);
        init(context, null);
    }

    public PullToLoadBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * @Description: 生成被包裹的列表，布局中给本控件的属性（如分隔线、列数）同样交给列表
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs)
    {
        // createRefreshableView is called from the superclass constructor, so subclass fields are
        // not yet initialized when it runs.
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // attrs may be null when the one-argument constructor is used; every value then falls back
        // to its default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mMode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_BOTH);

        mRefreshableView = createRefreshableView(context, attrs);
        // The list keeps the attributes given to this view, but the background stays on this view
        // only, unless adapterViewBackground names one for the list.
        mRefreshableView.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
        // A visibility given to this view in the layout is toggled on this view only later.
        mRefreshableView.setVisibility(View.VISIBLE);
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Lets onScrollStateChanged notice when a fling or scroll comes to rest at the list's end.
        mRefreshableView.setOnScrollListener(this);

        mHeaderLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH);
        mFooterLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH);
        // One color applies to the text of both the header and the footer.
        if (a.hasValue(R.styleable.PullToRefresh_headerTextColor))
        {
            int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, 0);
            mHeaderLayout.setTextColor(color);
            mFooterLayout.setTextColor(color);
        }
        if (a.hasValue(R.styleable.PullToRefresh_headerBackground))
        {
            int color = a.getColor(R.styleable.PullToRefresh_headerBackground, 0);
            mHeaderLayout.setHeaderBackground(color);
            mFooterLayout.setHeaderBackground(color);
        }
        // Recycled only after the last attribute read.
        a.recycle();

        addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // UNSPECIFIED specs give the header's natural wrap_content height before any layout pass
        // has run.
        mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
        // Negative padding of one header height at the top and the bottom puts the header above and
        // the footer below the visible area while the list fills it. The list already has the
        // horizontal padding from the layout attributes.
        setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
    }

    /**
     * @Description: 被包裹的列表
     */
    public T getRefreshableView()
    {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        mOnRefreshListener = listener;
    }

    /**
     * @Description: 是否允许拉动刷新和滑到底部自动加载
     */
    public void setPullToRefreshEnabled(boolean enabled)
    {
        mPullToRefreshEnabled = enabled;
    }

    public boolean isRefreshing()
    {
        return mState == REFRESHING;
    }

    /**
     * @Description: 数据返回后调用，刷新头或加载尾复位并收起
     */
    public void onRefreshComplete()
    {
        // Repeated calls are harmless: when already idle, nothing is reset or animated.
        if (mState != PULL_TO_REFRESH)
        {
            mState = PULL_TO_REFRESH;
            mIsBeingDragged = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            // Animates from ±mHeaderHeight, or wherever the pull stopped, back to 0, hiding the
            // header or footer again.
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While refreshing, every event goes to the list, so it can still be scrolled but no
        // second pull can start.
        if (!mPullToRefreshEnabled || isRefreshing())
        {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // UP and CANCEL are never intercepted; a release after a drag that this view already owns
        // is handled in onTouchEvent.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, later moves are taken without checking them again.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged)
        {
            return true;
        }
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded only at a pullable end; the down itself is not
                // intercepted, so the list still receives taps and normal scrolling.
                if (isReadyForPull())
                {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull())
                {
                    float y = event.getY();
                    float dy = y - mLastMotionY;
                    float dx = Math.abs(event.getX() - mLastMotionX);
                    // A mostly vertical move past the touch slop starts a pull: downwards at the
                    // top of the list, upwards at its bottom.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx)
                    {
                        // Example: with a touch slop of 16, a move 20 px down and 5 px sideways at
                        // the top starts a downward pull. Down is tested first, so with an empty
                        // list, ready at both ends, a downward move pulls down and an upward one
                        // pulls up.
                        if ((mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 1 && isReadyForPullDown())
                        {
                            // Only mLastMotionY moves to the finger; mInitialMotionY stays at the
                            // down point, so the slop distance already counts toward the pull.
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
                        }
                        else if ((mMode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -1 && isReadyForPullUp())
                        {
                            mLastMotionY = y;
                            mIsBeingDragged = true;
                            mCurrentMode = MODE_PULL_UP_TO_REFRESH;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!mPullToRefreshEnabled || isRefreshing())
        {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down at a pullable end makes the following moves of this gesture
                // arrive here.
                if (isReadyForPull())
                {
                    mLastMotionY = mInitialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged)
                {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged)
                {
                    mIsBeingDragged = false;
                    // A refresh starts only when the pull went past the threshold and a listener
                    // is set; otherwise the view snaps back.
                    if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null)
                    {
                        // The view is still scrolled by the pull, so getScrollY() tells the
                        // listener which end was pulled.
                        setRefreshingInternal();
                        // Negative for the top and positive for the bottom: with a 60 px header, a
                        // pull-down settles at -60, where only the header shows.
                        smoothScrollTo(mCurrentMode == MODE_PULL_DOWN_TO_REFRESH ? -mHeaderHeight : mHeaderHeight);
                        mOnRefreshListener.onRefresh();
                    }
                    else
                    {
                        mState = PULL_TO_REFRESH;
                        // Restores the pull label and the resting arrow angle after a possible
                        // release label.
                        getLoadingLayout().reset();
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 按手指移动距离滚动，并在超过/退回刷新头高度时切换提示
     */
    private void pullEvent()
    {
        int newScroll;
        if (mCurrentMode == MODE_PULL_UP_TO_REFRESH)
        {
            // Upward pull, clamped at 0 or above: a finger 150 px above the down point gives
            // round(150 / 2) = 75, and moving back past the start point pins it at 0 instead of
            // showing the header.
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        else
        {
            // Downward pull, clamped at 0 or below: 150 px down gives -75.
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        scrollTo(0, newScroll);
        int distance = Math.abs(newScroll);
        // Example with a 60 px header: -75 gives a distance of 75 > 60, so the release label
        // shows; going back to -50 restores the pull label. Exactly 60 does not count as past.
        if (mState == PULL_TO_REFRESH && distance > mHeaderHeight)
        {
            mState = RELEASE_TO_REFRESH;
            getLoadingLayout().releaseToRefresh();
        }
        else if (mState == RELEASE_TO_REFRESH && distance <= mHeaderHeight)
        {
            mState = PULL_TO_REFRESH;
            getLoadingLayout().pullToRefresh();
        }
    }

    private LoadingLayout getLoadingLayout()
    {
        // Selected by mCurrentMode, so the mode must be set before any state change that updates
        // the labels.
        return mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
    }

    private void setRefreshingInternal()
    {
        mState = REFRESHING;
        getLoadingLayout().refreshing();
    }

    private boolean isReadyForPull()
    {
        // Ready when either enabled end is reachable; the direction is decided later from the sign
        // of the move.
        return ((mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown())
                || ((mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp());
    }

    /**
     * 列表为空或第一项完全可见
     */
    protected boolean isReadyForPullDown()
    {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty())
        {
            return true;
        }
        if (mRefreshableView.getFirstVisiblePosition() <= 0)
        {
            View first = mRefreshableView.getChildAt(0);
            // The first row must not be clipped by the list's top padding; a row scrolled up by
            // even one pixel blocks the pull.
            return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
        }
        return false;
    }

    /**
     * 列表为空或最后一项完全可见
     */
    protected boolean isReadyForPullUp()
    {
        Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty())
        {
            return true;
        }
        int lastIndex = mRefreshableView.getCount() - 1;
        int lastVisible = mRefreshableView.getLastVisiblePosition();
        if (lastVisible >= lastIndex)
        {
            // Child indexes start at the first visible position: with positions 10 to 14 visible,
            // the last item, 14, is child 4.
            View last = mRefreshableView.getChildAt(lastVisible - mRefreshableView.getFirstVisiblePosition());
            // The last row is fully shown when its bottom lies within the list's height minus its
            // bottom padding.
            return last == null
                    || last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Scrolling a list longer than the screen to its end loads more, as a pull up would: the
        // footer is shown at once so that getScrollY() is positive in onRefresh().
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mPullToRefreshEnabled && mState == PULL_TO_REFRESH
                && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && mOnRefreshListener != null
                && !isReadyForPullDown() && isReadyForPullUp())
        {
            // mState == PULL_TO_REFRESH in the condition keeps a stop during a running refresh or
            // pull from starting a second load.
            mCurrentMode = MODE_PULL_UP_TO_REFRESH;
            setRefreshingInternal();
            if (mScrollRunnable != null)
            {
                // A collapse animation still running would otherwise keep moving the view after
                // the jump below.
                mScrollRunnable.stop();
            }
            // Jumps without animation, so getScrollY() is already positive when onRefresh runs.
            scrollTo(0, mHeaderHeight);
            mOnRefreshListener.onRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    private void smoothScrollTo(int y)
    {
        // Stopping the previous animation first keeps two runnables from moving scrollY at once.
        if (mScrollRunnable != null)
        {
            mScrollRunnable.stop();
        }
        // When the view is already at y, nothing is posted and mScrollRunnable keeps the stopped
        // instance.
        if (getScrollY() != y)
        {
            mScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
            post(mScrollRunnable);
        }
    }

    /**
     * 在ANIMATION_DURATION内减速滚动到目标位置
     */
    private final class SmoothScrollRunnable implements Runnable
    {
        private final Interpolator mInterpolator = new DecelerateInterpolator();
        private final int mScrollFrom;
        private final int mScrollTo;
        private boolean mContinueRunning = true;
        /**
         * -1 means no frame has run yet; the first run only records the time and does not scroll.
         */
        private long mStartTime = -1;

        SmoothScrollRunnable(int from, int to)
        {
            mScrollFrom = from;
            mScrollTo = to;
        }

        @Override
        public void run()
        {
            int current = mScrollFrom;
            if (mStartTime == -1)
            {
                mStartTime = SystemClock.uptimeMillis();
            }
            else
            {
                // Fraction of the 190 ms that has passed, capped at 1 so that the last frame lands
                // exactly on the target.
                float normalized = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ANIMATION_DURATION);
                // Example from -60 to 0: at normalized 0.5 the default decelerate curve gives 1 -
                // 0.5² = 0.75, so current = -60 - round(-60 × 0.75) = -15.
                current = mScrollFrom - Math.round((mScrollFrom - mScrollTo) * mInterpolator.getInterpolation(normalized));
                scrollTo(0, current);
            }
            // Reposts about every 16 ms until the target is reached or stop() is called; on the
            // first run current equals mScrollFrom, which smoothScrollTo only posts when it
            // differs from the target.
            if (mContinueRunning && current != mScrollTo)
            {
                postDelayed(this, 16);
            }
        }

        void stop()
        {
            mContinueRunning = false;
            // Clearing the flag also stops a run that is already executing from posting itself
            // again.
            removeCallbacks(this);
        }
    }

    /**
     * 刷新头/加载尾：箭头、进度圈和提示文字
     */
    private static class LoadingLayout extends FrameLayout
    {
        private final View mLayout;
        private final ImageView mArrowView;
        private final ProgressBar mProgressView;
        private final TextView mTextView;
        private final int mPullLabel;
        private final int mReleaseLabel;
        private final int mRefreshingLabel;
        /** 刷新头的箭头朝下，加载尾的箭头朝上 */
        private final float mArrowRotation;

        LoadingLayout(Context context, int mode)
        {
            super(context);
            // Header and footer inflate the same layout and differ only in labels and arrow angle.
            LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_wall, this);
            mLayout = findViewById(R.id.pull_to_refresh_layout);
            mArrowView = (ImageView) findViewById(R.id.pull_to_refresh_image);
            mProgressView = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
            mTextView = (TextView) findViewById(R.id.pull_to_refresh_text);
            if (mode == MODE_PULL_UP_TO_REFRESH)
            {
                // Labels are string resource ids, applied later with setText(int).
                mPullLabel = R.string.pull_up_to_load_more;
                mReleaseLabel = R.string.lose_hold_to_load_more;
                mRefreshingLabel = R.string.be_loading;
                mArrowRotation = 180;
            }
            else
            {
                mPullLabel = R.string.pull_down_to_refreash;
                mReleaseLabel = R.string.lose_hold_to_refreash;
                mRefreshingLabel = R.string.be_refreashing;
                mArrowRotation = 0;
            }
            // Starts in the pull look, with the arrow shown and the progress indicator hidden.
            reset();
        }

        void setTextColor(int color)
        {
            mTextView.setTextColor(color);
        }

        void setHeaderBackground(int color)
        {
            mLayout.setBackgroundColor(color);
        }

        void reset()
        {
            mTextView.setText(mPullLabel);
            mArrowView.setVisibility(View.VISIBLE);
            // Puts back the resting angle, since releaseToRefresh turned the arrow by 180 degrees.
            mArrowView.setRotation(mArrowRotation);
            mProgressView.setVisibility(View.GONE);
        }

        void pullToRefresh()
        {
            mTextView.setText(mPullLabel);
            mArrowView.setRotation(mArrowRotation);
        }

        void releaseToRefresh()
        {
            mTextView.setText(mReleaseLabel);
            // Turns the arrow half a turn from its resting angle: 0 to 180 for the header, 180 to
            // 360 for the footer.
            mArrowView.setRotation(mArrowRotation + 180);
        }

        void refreshing()
        {
            mTextView.setText(mRefreshingLabel);
            // The arrow stays hidden and the progress indicator shown until reset().
            mArrowView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始刷新或加载时回调，通过getScrollY()的正负区分方向
     */
    public interface OnRefreshListener
    {
        public void onRefresh();
    }
}
