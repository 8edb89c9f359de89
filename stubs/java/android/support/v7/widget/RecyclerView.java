/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget.RecyclerView), which
 * no registry here serves. A small working replacement: a vertical ScrollView that asks its
 * Adapter for a ViewHolder per item, binds it, and lays the item views out in the column count of
 * its StaggeredGridLayoutManager, each item going to the column that is shortest so far.
 * notifyDataSetChanged rebuilds all items (no view recycling).
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout mColumnsLayout;
    private StaggeredGridLayoutManager mLayoutManager;
    private Adapter mAdapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumnsLayout = new LinearLayout(context);
        mColumnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mColumnsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        rebuild();
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        mColumnsLayout.removeAllViews();
        int spanCount = mLayoutManager != null ? mLayoutManager.getSpanCount() : 1;
        LinearLayout[] columns = new LinearLayout[spanCount];
        int[] heights = new int[spanCount];
        for (int i = 0; i < spanCount; i++) {
            columns[i] = new LinearLayout(getContext());
            columns[i].setOrientation(LinearLayout.VERTICAL);
            mColumnsLayout.addView(columns[i], new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (mAdapter == null) {
            return;
        }
        // Items are measured at the column width (when known) so each goes under the shortest
        // column, as a staggered grid places them.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int columnWidth = width > 0 ? width / spanCount : 0;
        int count = mAdapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int column = 0;
            for (int i = 1; i < spanCount; i++) {
                if (heights[i] < heights[column]) {
                    column = i;
                }
            }
            ViewHolder holder = mAdapter.onCreateViewHolder(columns[column], 0);
            mAdapter.onBindViewHolder(holder, position);
            View itemView = holder.itemView;
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            columns[column].addView(itemView);
            if (columnWidth > 0) {
                itemView.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                heights[column] += itemView.getMeasuredHeight();
            } else {
                heights[column] += 1;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first build may have run before the width was known; place the items again by
        // their measured heights once it is.
        if (w != oldw && mAdapter != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    rebuild();
                }
            });
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.rebuild();
            }
        }
    }
}
