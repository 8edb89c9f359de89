/*
 * Stand-in for the support library's StaggeredGridLayoutManager
 * (android.support.v7.widget.StaggeredGridLayoutManager), which no registry here serves. Part of a
 * small working replacement: it holds the column count the stand-in RecyclerView lays its items
 * out in (vertical lists only).
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager {
    public static final int VERTICAL = 1;

    private final int mSpanCount;
    private final int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount < 1 ? 1 : spanCount;
        mOrientation = orientation;
    }

    int getSpanCount() {
        return mSpanCount;
    }
}
