/*
 * Drives the work screen for work 505 under Robolectric on a 2000dp-tall screen and checks its
 * comment tab. The sharer and liker avatar rows and the comment list fill from the served
 * responses. Each avatar tap starts the matching person screen, and dragging past the last comment
 * shows the no-more-data toast. The second test opens the screen the way an event entry does, with
 * an activity id, and checks that the judges' notes are fetched instead of the likers list.
 */
package com.quaviro.stage.fragment;

import static com.quaviro.stage.activity.EventsVideoActivityTest.drag;
import static com.quaviro.stage.activity.EventsVideoActivityTest.find;
import static com.quaviro.stage.activity.EventsVideoActivityTest.nextStarted;
import static com.quaviro.stage.activity.EventsVideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@Config(qualifiers = "h2000dp")
public class EventsVideoCommentFragmentTest extends StageTest {

    /**
     * Consumes the next started intent, so the order of clicks must match the order of these
     * calls. It checks the target class and the person_id long extra, where 0 is the default when
     * the extra is absent.
     */
    private static void assertOpens(Class<?> screen, long personId) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(personId, intent.getLongExtra("person_id", 0));
    }

    @Test
    public void aWorkShowsItsCommentsLikersAndSharersWhoseAvatarsOpenTheirPages() throws Exception {
        final EventsVideoActivity video = open("505");
        final View decor = video.getWindow().getDecorView();
        // All of these views must be present before the clicks below index into them, and find
        // giving null counts as not there yet; index 2 of the forward icons needs at least three
        // icons laid out.
        waitFor(() -> texts(video).contains("现场更好听")
                && video.findViewById(R.id.event_video_comment_header_rl_forwardp).getVisibility() == View.VISIBLE
                && video.findViewById(R.id.event_video_comment_header_rl_likep).getVisibility() == View.VISIBLE
                && find(decor, R.id.dynamic_forward_item_iv_icon, 2) != null && find(decor, R.id.iv_avatar, 0) != null);
        // the labels stay beside the avatar rows that DynamicAddHeaderIcon fills
        assertTrue(video.findViewById(R.id.event_video_comment_header_tv_forward).isShown()
                && video.findViewById(R.id.event_video_comment_header_tv_like).isShown());
        // Both user lists are asked for work 505, and the judges' notes are not requested when the
        // screen is opened by work id alone.
        assertTrue(requests("video/commend/user/list").get(0).contains("id=505"));
        assertTrue(requests("video/share/user/list").get(0).contains("id=505"));
        assertTrue(requests("activity/rater/mess").isEmpty());

        find(decor, R.id.dynamic_forward_item_iv_icon, 0).performClick(); // the sharer, a fan
        assertOpens(FansHomeActivity.class, 20003);
        find(decor, R.id.dynamic_forward_item_iv_icon, 2).performClick(); // the second liker, a stager
        assertOpens(SinglePlayerActivity.class, 10006);
        find(decor, R.id.iv_avatar, 0).performClick(); // the first comment's author
        assertOpens(SinglePlayerActivity.class, 10006);
        video.findViewById(R.id.event_video_comment_rl_head).performClick(); // the work's stager
        assertOpens(SinglePlayerActivity.class, 10005);

        // the next page is empty
        serve(Collections.singletonMap("video/comment/list.json", "{\"comments\":[]}"));
        drag(video.findViewById(R.id.frg_plv), -600); // up from the end of the list
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The page request for the empty page asks from offset 2 onward.
        assertTrue(requests("video/comment/list").get(0).contains("offset=2"));
    }

    @Test
    public void anEventEntryShowsTheJudgesNotes() throws Exception {
        // as an event's entries open it (JoinItemAdapter): works id as text, activity id as long
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsVideoActivity.class);
        // The works id goes in as a String and the activity id as a long, matching how an event
        // entry fills these extras; an Intent getter expecting the other type would return its
        // default instead.
        intent.putExtra("works_id", "505");
        intent.putExtra("activity_id", 9001L);
        final EventsVideoActivity video = Robolectric.buildActivity(EventsVideoActivity.class, intent).setup().get();
        waitFor(() -> texts(video).contains("评委王老师"));
        String shown = texts(video);
        // The score, the note and the date must all appear; the first argument prints the whole
        // shown text if the check fails.
        assertTrue(shown, shown.contains("92") && shown.contains("音准稳定，感情真挚") && shown.contains("2015-08-18"));
        // With an activity id, the notes request carries both activityId and videoId, and the
        // likers list is not fetched at all.
        assertTrue(requests("activity/rater/mess").get(0).contains("activityId=9001&videoId=505"));
        assertTrue(requests("video/commend/user/list").isEmpty());
    }
}
