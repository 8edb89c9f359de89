/*
 * Tests the event detail screen as the results tab's live event row opens it. open() waits for the
 * event header and one entry before any test checks more. The tests cover the loaded event with
 * friends' and all entries, an intent with no event id, and the like action with its login and
 * already-joined conditions.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so the list shows the entries under the event header. */
@Config(qualifiers = "h1600dp")
public class EventsDetailActivityTest extends StageTest {

    /** The intent a tap on the live event row of the results tab sends. */
    private Intent fromResultsRow() throws Exception {
        // The results screen starts with a default intent; its live event row is what hands the
        // detail its event id.
        final ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        waitFor(() -> texts(results).contains("校园好声音"));
        ((ViewGroup) results.findViewById(R.id.result_header_ll_living_content)).getChildAt(0).performClick();
        // Only the intent is taken; the detail is started separately with it.
        return shadowOf(results).getNextStartedActivity();
    }

    private EventsDetailActivity open(Intent intent) throws Exception {
        final EventsDetailActivity detail = Robolectric.buildActivity(EventsDetailActivity.class, intent).setup().get();
        // Waiting for both the event text and an entry means the event and the entry list have
        // both loaded.
        waitFor(() -> texts(detail).contains("唱出你的校园故事") && texts(detail).contains("南山南"));
        return detail;
    }

    private static String string(int id) {
        // Expected toasts and labels are read from the app's string resources.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void showsTheEventWithFriendsAndAllEntries() throws Exception {
        login("users/fan.json");
        Intent intent = fromResultsRow();
        assertEquals(EventsDetailActivity.class.getName(), intent.getComponent().getClassName());
        final EventsDetailActivity detail = open(intent);
        // Friends' entries come from their own request, so they are awaited apart from the main
        // list.
        waitFor(() -> texts(detail).contains("同桌的你"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("校园好声音") && shown.contains("平凡之路") && shown.contains("88"));
        // The event and its entry list are both fetched by event id 301; friends' entries are
        // asked with size 50.
        assertTrue(requests("activity/get.json").get(0).contains("activityId=301"));
        assertTrue(requests("activity/video/lists.json").get(0).contains("activityId=301"));
        assertTrue(requests("activity/friends/videos.json").get(0).contains("size=50"));

        // an entry opens its video
        detail.findViewById(R.id.join_video_item_rl_main1).performClick();
        // An entry opens the event video screen and passes along the event id it belongs to.
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventsVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(301L, video.getLongExtra("activity_id", 0));
    }

    @Test
    public void withoutAnEventIdItClosesWithAToast() {
        EventsDetailActivity detail = Robolectric.buildActivity(EventsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventsDetailActivity.class)).setup().get();
        // With no event id the screen finishes during setup, before any load, and says why in a
        // toast.
        assertTrue(detail.isFinishing());
        assertEquals(string(R.string.error_event_id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFanLikesTheEvent() throws Exception {
        login("users/fan.json");
        final EventsDetailActivity detail = open(fromResultsRow());
        // For a fan, the join row sends the like; the count then rises from 88 to 89 and the label
        // changes.
        detail.findViewById(R.id.result_header_item_rl_join).performClick();
        waitFor(() -> requests("activity/like.json").size() > 0 && texts(detail).contains("89"));
        assertTrue(requests("activity/like.json").get(0).contains("activityId=301"));
        assertEquals(string(R.string.event_detail_like_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(detail).contains(string(R.string.event_detail_likeed)));
    }

    @Test
    public void aLikeNeedsALoginAndIsNotSentForAJoinedEvent() throws Exception {
        EventsDetailActivity detail = open(fromResultsRow());
        detail.findViewById(R.id.result_header_item_rl_join).performClick();
        // Without a login, the tap opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login("users/fan.json");
        // Serving the event with joined set to true makes the same tap send no like.
        serve(java.util.Collections.singletonMap("activity/get.json", read("activity/get.json").replace("\"joined\": false", "\"joined\": true")));
        detail = open(fromResultsRow());
        detail.findViewById(R.id.result_header_item_rl_join).performClick();
        // settle gives a like request time to appear before checking that none did.
        settle(300);
        assertEquals(0, requests("activity/like.json").size());
    }
}
