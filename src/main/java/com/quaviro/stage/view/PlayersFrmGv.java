package com.quaviro.stage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView placed inside a list row: it does not scroll by itself but grows to show all of its
 * items, so the list around it does the scrolling.
 */
public class PlayersFrmGv extends GridView {

    public PlayersFrmGv(Context context) {
        super(context);
    }

    public PlayersFrmGv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayersFrmGv(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
