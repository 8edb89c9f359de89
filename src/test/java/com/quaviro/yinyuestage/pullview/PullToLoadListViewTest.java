package com.quaviro.yinyuestage.pullview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PullToLoadListViewTest extends StageTest {
    private final List<Integer> pulls = new ArrayList<Integer>();

    private static void drag(PullToLoadListView view, float from, float to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, from + Math.signum(to - from) * 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullingAtTheEndLoadsMoreAndAtTheTopRefreshesShowingTheState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToLoadListView pull = new PullToLoadListView(activity);
        List<String> items = new ArrayList<String>();
        for (int i = 1; i <= 40; i++) {
            items.add("第" + i + "首");
        }
        ListView list = pull.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        pull.setOnRefreshListener(() -> pulls.add(pull.getScrollY()));
        activity.setContentView(pull, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        shadowOf(Looper.getMainLooper()).idle();

        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, 350, 0);
        assertEquals(1, pulls.size());
        assertTrue("a pull up loads more", pulls.get(0) > 0);
        assertTrue(pull.isRefreshing());
        assertTrue(texts(pull).contains("正在加载…"));

        pull.onRefreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the view scrolls back
        assertFalse(pull.isRefreshing());
        assertEquals(0, pull.getScrollY());
        assertFalse(texts(pull).contains("正在加载…"));

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(pull, 50, 400);
        assertEquals(2, pulls.size());
        assertTrue("a pull down refreshes", pulls.get(1) < 0);
        assertTrue(texts(pull).contains("正在刷新…"));
    }
}
