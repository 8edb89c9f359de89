/*
 * Tests the results tab on a tall screen. Events sit under their status headings above the
 * contestants' ranking. Taps open event detail, more events and a player's page, with ids from the
 * served data. A pull refresh repeats both requests only while a network is active, and back shows
 * the exit dialog. A failed ranking request shows its error and no ranking.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.Tap;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The results tab: events by status above the contestants' ranking. */
@Config(qualifiers = "h1600dp")
public class ResultsActivityTest extends StageTest {

    /** The results screen as HomeActivity's tab starts it, once the ranking has arrived. */
    private ResultsActivity open() throws Exception {
        // Built with an explicit component intent and no extras. It returns only after both a
        // ranking name and an event name are shown.
        final ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class)).setup().get();
        waitFor(() -> texts(results).contains("林间风") && texts(results).contains("校园好声音"));
        return results;
    }

    @Test
    public void theResultsShowEventsByStatusAndTheRankingAndOpenThem() throws Exception {
        ResultsActivity results = open();
        String shown = texts(results);
        // The order of the visible text proves the grouping: 校园好声音 comes after the 正在进行 heading,
        // and 原创音乐季 after 往期赛事.
        assertTrue(shown.indexOf("正在进行") < shown.indexOf("校园好声音"));
        assertTrue(shown.indexOf("往期赛事") < shown.indexOf("原创音乐季"));
        // A ranking row shows the work in parentheses, then two spaces and the stager's name.
        assertTrue(shown.contains("(夜空中最亮的星)  小鹿歌手"));
        assertTrue(shown.contains("98.5") && shown.contains("双子座") && shown.contains("吉他手"));
        // Events are requested once, and the ranking from offset 0 in pages of 20.
        assertEquals(1, requests("/activity/enter/show.json").size());
        assertTrue(requests("/activity/rank/stagers.json").get(0).contains("offset=0&size=20"));

        View root = results.getWindow().getDecorView();
        Tap.text(root, "校园好声音");
        Intent intent = shadowOf(results).getNextStartedActivity();
        assertEquals(EventsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The event id travels as a long extra together with the event's name.
        assertEquals(301L, intent.getLongExtra("activity_id", 0));
        assertEquals("校园好声音", intent.getStringExtra("event_name"));

        Tap.view(results.findViewById(R.id.result_header_btn_gone));
        assertEquals(MoreEventsActivity.class.getName(),
                shadowOf(results).getNextStartedActivity().getComponent().getClassName());

        Tap.text(root, "阿杰");
        intent = shadowOf(results).getNextStartedActivity();
        assertEquals(SinglePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10002L, intent.getLongExtra(SinglePlayerActivity.PERSON_ID, 0));
    }

    @Test
    public void aPullRefreshesOnlyWhenConnected_andBackAsksToExit() throws Exception {
        ResultsActivity results = open();
        View list = results.findViewById(R.id.act_results_plv);
        pullDown(list);
        // A connected pull repeats both requests, bringing each count to 2.
        waitFor(() -> requests("/activity/rank/stagers.json").size() == 2 && requests("/activity/enter/show.json").size() == 2);
        settle(300);

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The next pull must send neither request and
        // must end its refreshing state.
        shadowOf(net).setActiveNetworkInfo(null);
        pullDown(list);
        settle(300);
        assertEquals(2, requests("/activity/rank/stagers.json").size());
        assertEquals(2, requests("/activity/enter/show.json").size());
        assertFalse(((PullToLoadBase<?>) list).isRefreshing());

        // Back goes straight to onKeyDown, and the screen answers with a showing ShareAlertDialog
        // instead of closing.
        results.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedRankingSaysWhy() throws Exception {
        // The ranking response is withheld before the screen is built, so its first load fails.
        serveWithout("activity/rank/stagers.json");
        final ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultsActivity.class)).setup().get();
        // Waits for any toast, then checks that it is the not-found message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有找到请求的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(results).contains("林间风"));
    }

    /** A finger pulling the list down from its top. */
    private static void pullDown(View view) {
        // All events share one time stamp. The finger goes down at y=100, moves in 80 steps of 10
        // to y=900, an 800-pixel pull, and lifts there.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 900; y += 10) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }
}
