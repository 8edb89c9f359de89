/*
 * Supplies PullToLoadBase with a GridView built from this view's layout attributes, so grid
 * settings such as the column count apply to the inner grid.
 */
package com.quaviro.yinyuestage.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.quaviro.yinyuestage.R;

/**
 * 可下拉刷新、上拉加载的GridView，布局中的列数、间距等属性交给内部的GridView。
 */
public class PullToLoadGridView extends PullToLoadBase<GridView>
{
    public PullToLoadGridView(Context context)
    {
        super(context);
    }

    public PullToLoadGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        GridView gridView = new GridView(context, attrs);
        // attrs also carry the wrapper's android:id, so setId replaces it and the grid does not
        // share an id with the wrapper.
        gridView.setId(R.id.gridview);
        return gridView;
    }
}
