/*
 * Tests the finished-events list opened by the results tab's result_header_btn_gone button. It
 * covers the first page and opening an item, paging by pull-up, and a failed load reported in a
 * toast and then recovered by a pull-down. open waits for the results tab to show its events, taps
 * the button and builds the list screen from the intent that tap started. The list's paging
 * parameters are checked in the captured activity/lists.json requests.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class MoreEventsActivityTest extends StageTest {

    /** The results tab's "finished events" button opens the list. */
    private MoreEventsActivity open() throws Exception {
        final ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        waitFor(() -> texts(results).contains("校园好声音"));
        results.findViewById(R.id.result_header_btn_gone).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        return Robolectric.buildActivity(MoreEventsActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheFinishedEventsAndOpensOne() throws Exception {
        final MoreEventsActivity more = open();
        waitFor(() -> texts(more).contains("原创音乐季"));
        assertTrue(texts(more).contains("林间风"));
        // The first page asks from offset 0 for up to 20 finished events, status=2.
        assertTrue(requests("activity/lists.json").get(0).contains("offset=0&size=20&status=2"));

        ListView lv = ((PullToLoadListView) more.findViewById(R.id.act_more_events_plv))
                .getRefreshableView();
        // Child positions start with the header views, so the first data row is at
        // getHeaderViewsCount().
        lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.result_header_item_rl_main).performClick();
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(EventsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped event's id and name as extras.
        assertEquals(302L, detail.getLongExtra("activity_id", 0));
        assertEquals("原创音乐季", detail.getStringExtra("event_name"));
    }

    @Test
    public void eachPullUpAsksForTheItemsAfterTheShownOnesAndAddsThem() throws Exception {
        final MoreEventsActivity more = open();
        waitFor(() -> texts(more).contains("原创音乐季"));
        final PullToLoadListView pull = (PullToLoadListView) more.findViewById(R.id.act_more_events_plv);
        // Each answer is expected to add one data row. After the first load one row shows, so pull
        // n waits for n+1 rows and request n must start at offset n; for example the second pull
        // expects 3 rows and offset=2.
        for (int shown = 1; shown <= 2; shown++) {
            final int rows = shown + 1;
            PersonalPages.pullUp(pull);
            // Header and footer views are subtracted so only data rows are counted.
            waitFor(() -> pull.getRefreshableView().getCount() - pull.getRefreshableView().getHeaderViewsCount()
                    - pull.getRefreshableView().getFooterViewsCount() == rows);
            settle(100);
            assertTrue(requests("activity/lists.json").get(shown).contains("offset=" + shown + "&size=20"));
        }
    }

    @Test
    public void aFailedAnswerIsToldInAToast() throws Exception {
        // The list request fails, and the toast is expected to show the failure message.
        serveWithout("activity/lists.json");
        open();
        waitFor(() -> "没有找到请求的内容".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPullDownFillsTheListAfterAFailedFirstLoad() throws Exception {
        final ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        waitFor(() -> texts(results).contains("校园好声音"));
        results.findViewById(R.id.result_header_btn_gone).performClick();
        Intent intent = shadowOf(results).getNextStartedActivity();
        // The failing answer is set only after the results tab has loaded, so only the list
        // screen's request fails.
        serveWithout("activity/lists.json");
        final MoreEventsActivity more = Robolectric.buildActivity(MoreEventsActivity.class, intent).setup().get();
        waitFor(() -> "没有找到请求的内容".equals(ShadowToast.getTextOfLatestToast()));

        // An empty override map returns the list request to its normal answer before the
        // pull-down.
        serve(Collections.<String, String>emptyMap());
        // A negative scroll makes pull act as a pull-down from the top, the refresh path.
        PersonalPages.pull((PullToLoadListView) more.findViewById(R.id.act_more_events_plv), -1);
        waitFor(() -> texts(more).contains("原创音乐季"));
        assertTrue(texts(more).contains("林间风"));
    }
}
