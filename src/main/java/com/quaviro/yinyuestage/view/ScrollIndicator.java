/*
 * Shows a row of equal-width tabs from the inflated layout, with an indicator bar below that
 * slides by translation. Tabs come from addTab, whose callback builds each view from its position.
 * bindPager wires text tabs to a ViewPager so that clicks change the page and page scrolling moves
 * the bar. mCurrentTab and mOffset hold the bar position, and updateIndicator turns them into
 * pixels once the container has a width, which is why onLayout calls it again after layout.
 */
package com.quaviro.yinyuestage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.tools.utils.Utils;

import com.quaviro.yinyuestage.R;

/**
 * 页签指示器：页签等宽排成一行，下方的指示条随ViewPager的滑动移动，点击页签时回调OnTabClickListener。
 */
public class ScrollIndicator extends FrameLayout implements View.OnClickListener
{
    private LinearLayout mContainer;
    private View mIndicator;
    private OnTabClickListener mTabClickListener;
    /** 指示条所在的页签 */
    private int mCurrentTab;
    /** 向下一个页签滑过的比例，0到1 */
    private float mOffset;

    public ScrollIndicator(Context context)
    {
        super(context);
        init(context);
    }

    public ScrollIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ScrollIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // attachToRoot is true, so the layout's views become children of this FrameLayout before
        // the two lookups.
        LayoutInflater.from(context).inflate(R.layout.view_scroll_indicator, this, true);
        mContainer = (LinearLayout) findViewById(R.id.indicator_container);
        mIndicator = findViewById(R.id.tab_indicator);
    }

    public void setOnTabClickListener(OnTabClickListener listener)
    {
        mTabClickListener = listener;
    }

    /**
     * @Description: 添加一个页签，页签的view由回调按页签序号生成，返回null时不添加
     */
    public void addTab(OnInitializeItemViewListener listener)
    {
        if (listener == null)
        {
            return;
        }
        // The new tab's index is the current child count, so indexes follow the order in which
        // tabs are added.
        View tab = listener.OnInitializeItemView(mContainer.getChildCount());
        if (tab == null)
        {
            return;
        }
        // Zero width with weight 1 shares the container width equally among all tabs.
        mContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(this);
        requestLayout();
    }

    /**
     * @Description: 文字页签跟随ViewPager：点击页签切换页面，当前页签为红色，其余为白色
     */
    public void bindPager(final ViewPager pager, final String[] titles)
    {
        setOnTabClickListener(new OnTabClickListener()
        {
            @Override
            public void onTabClick(int index)
            {
                pager.setCurrentItem(index);
            }
        });
        OnInitializeItemViewListener listener = new OnInitializeItemViewListener()
        {
            @Override
            public View OnInitializeItemView(int index)
            {
                TextView tab = new TextView(getContext());
                tab.setTextSize(14);
                // Only the first tab starts red, matching setDefaultTab(0) below.
                tab.setTextColor(getResources().getColor(index == 0 ? R.color.red : R.color.white));
                tab.setText(titles[index]);
                int paddingHeight = Utils.dip2px(getContext(), 13);
                int paddingWidth = Utils.dip2px(getContext(), 20);
                tab.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
                return tab;
            }
        };
        for (int i = 0; i < titles.length; i++)
        {
            // The same listener is used for every tab; the index passed in picks the title.
            addTab(listener);
        }
        setDefaultTab(0);
        // This replaces any page change listener set earlier on the pager.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // The page whose tab is red, kept so that tab can be turned white when another page is
            // selected.
            private int mSelected = 0;

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageSelected(int index)
            {
                ((TextView) getViewAt(mSelected)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) getViewAt(index)).setTextColor(getResources().getColor(R.color.red));
                mSelected = index;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Forwards to this view's own onPageScrolled, which moves the bar.
                ScrollIndicator.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
    }

    public View getViewAt(int index)
    {
        return mContainer.getChildAt(index);
    }

    /**
     * @Description: 指示条直接移到指定页签
     */
    public void setDefaultTab(int index)
    {
        mCurrentTab = index;
        mOffset = 0;
        updateIndicator();
    }

    /**
     * @Description: 由ViewPager.OnPageChangeListener.onPageScrolled调用，指示条跟随滑动
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        mCurrentTab = position;
        mOffset = positionOffset;
        updateIndicator();
    }

    @Override
    public void onClick(View v)
    {
        // indexOfChild gives -1 for a view that is not a tab, and that case is ignored.
        int index = mContainer.indexOfChild(v);
        if (index >= 0 && mTabClickListener != null)
        {
            mTabClickListener.onTabClick(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The bar is as wide as one tab. Its width is set before the children are measured.
        int count = mContainer.getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (count > 0 && width > 0)
        {
            // E.g. a 1080 px wide bar with three tabs gives a 360 px indicator; integer division
            // drops any remainder.
            mIndicator.getLayoutParams().width = width / count;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        updateIndicator();
    }

    private void updateIndicator()
    {
        int count = mContainer.getChildCount();
        // Before the first layout the container width is 0, so the bar stays put until onLayout
        // calls this again.
        if (count == 0 || mContainer.getWidth() == 0)
        {
            return;
        }
        // E.g. two tabs on a 1080 px bar: halfway from tab 0 to tab 1 puts the bar at 270 px.
        float tabWidth = mContainer.getWidth() / (float) count;
        // mOffset moves the bar between tabs as the page is dragged, so a full swipe ends exactly
        // on the next tab.
        mIndicator.setTranslationX((mCurrentTab + mOffset) * tabWidth);
    }

    public interface OnInitializeItemViewListener
    {
        public View OnInitializeItemView(int index);
    }

    public interface OnTabClickListener
    {
        public void onTabClick(int index);
    }
}
