/*
 * Supplies PullToLoadBase with a ListView built from this view's layout attributes, so list
 * settings such as dividers apply to the inner list.
 */
package com.quaviro.yinyuestage.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView，列表通过getRefreshableView()取得。
 */
public class PullToLoadListView extends PullToLoadBase<ListView>
{
    public PullToLoadListView(Context context)
    {
        super(context);
    }

    public PullToLoadListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        ListView listView = new ListView(context, attrs);
        // attrs also carry the wrapper's android:id, so the platform list id replaces it and the
        // two views do not share an id.
        listView.setId(android.R.id.list);
        return listView;
    }
}
