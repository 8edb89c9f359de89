/*
 * Flows its children left to right and wraps to a new line when the next child would pass the
 * width inside the padding. onMeasure works out each child's offset in content coordinates and
 * stores it in mChildLeft and mChildTop. onLayout then places each child at that offset plus the
 * padding, so it relies on a measure pass having run first. When collapsed, children that fall on
 * lines past the first two get -1 and are laid out with zero size. Every setter calls
 * requestLayout, so the positions are worked out again.
 */
package com.quaviro.yinyuestage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行排列的文字标签：一行放不下时换到下一行；收起时只显示前两行，展开后显示全部。
 */
public class WrapTextView extends ViewGroup
{
    /** 收起时显示的行数 */
    private static final int COLLAPSED_LINES = 2;

    /** 同一行标签之间的水平间距 */
    private int mHspace;
    /** 行与行之间的垂直间距 */
    private int mVspace;
    /** true：显示全部行；false：只显示前两行 */
    private boolean mShowMore = false;

    /** 每个子view在onMeasure中算出的位置，不显示的为-1 */
    private int[] mChildLeft = new int[0];
    /**
     * Parallel to the children by index. The offsets do not include padding; onLayout adds it.
     */
    private int[] mChildTop = new int[0];

    public WrapTextView(Context context)
    {
        super(context);
    }

    public WrapTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setmHspace(int hspace)
    {
        mHspace = hspace;
        requestLayout();
    }

    public void setmVspace(int vspace)
    {
        mVspace = vspace;
        requestLayout();
    }

    /**
     * @Description: 展开或收起
     * @param showMore true：显示全部行；false：只显示前两行
     */
    public void setShowMore(boolean showMore)
    {
        mShowMore = showMore;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (widthMode == MeasureSpec.UNSPECIFIED)
        {
            // With an unspecified width there is no limit, so no child ever wraps.
            maxWidth = Integer.MAX_VALUE;
        }
        int count = getChildCount();
        // The arrays are only reallocated when the child count changes; the loop overwrites every
        // entry on each pass.
        if (mChildLeft.length != count)
        {
            mChildLeft = new int[count];
            mChildTop = new int[count];
        }

        int line = 0;
        int lineX = 0;
        int lineTop = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            // Reset first, so a GONE or hidden child keeps no position from an earlier pass.
            mChildLeft[i] = -1;
            mChildTop[i] = -1;
            if (child.getVisibility() == View.GONE)
            {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A tag that does not fit after the others on this line starts a new line.
            if (lineX > 0 && lineX + mHspace + childWidth > maxWidth)
            {
                line++;
                lineTop += lineHeight + mVspace;
                lineX = 0;
                lineHeight = 0;
            }
            if (!mShowMore && line >= COLLAPSED_LINES)
            {
                continue;
            }
            // The first child on a line sits at 0, and each later one sits mHspace after the right
            // edge of the one before it.
            int left = lineX == 0 ? 0 : lineX + mHspace;
            mChildLeft[i] = left;
            mChildTop[i] = lineTop;
            lineX = left + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineX);
            // Only placed children update the height, so hidden lines add nothing to the measured
            // size.
            contentHeight = lineTop + lineHeight;
        }

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = contentHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the result within an EXACTLY or AT_MOST limit from the parent.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Taking the minimum guards against children added after the last measure, which have no
        // stored slot yet.
        int count = Math.min(getChildCount(), mChildLeft.length);
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (mChildLeft[i] < 0)
            {
                // Tags past the collapsed lines get no space.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + mChildLeft[i];
            int top = getPaddingTop() + mChildTop[i];
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
