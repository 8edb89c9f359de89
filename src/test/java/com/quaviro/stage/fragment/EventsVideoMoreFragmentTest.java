/*
 * Opens work 505, switches to the More tab and checks that related videos, fetched with the work's
 * id, take the place of the comment content. Tapping the second related item, a works entry,
 * starts the works detail screen with its works and video ids as strings and finishes the current
 * screen.
 */
package com.quaviro.stage.fragment;

import static com.quaviro.stage.activity.EventsVideoActivityTest.nextStarted;
import static com.quaviro.stage.activity.EventsVideoActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.WorksDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class EventsVideoMoreFragmentTest extends StageTest {

    @Test
    public void theMoreTabListsRelatedVideosAndATapReplacesTheScreen() throws Exception {
        final EventsVideoActivity video = open("505");
        waitFor(() -> texts(video).contains("现场更好听"));
        video.findViewById(R.id.act_events_video_rl_tabmore).performClick();
        waitFor(() -> texts(video).contains("平凡之路") && texts(video).contains("校园歌手第一期"));
        assertTrue(requests("video/related").get(0).contains("id=505"));
        // The comment text being gone shows the tab swapped the content in place rather than
        // adding to it.
        assertTrue(texts(video).contains("北方少年") && !texts(video).contains("现场更好听"));

        // the second one is a works item with several videos
        video.findViewById(R.id.join_video_item_rl_main2).performClick();
        Intent intent = nextStarted();
        assertEquals(WorksDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("301", intent.getStringExtra("works_id"));
        assertEquals("611", intent.getStringExtra("video_id"));
        // The current screen finishes, so the tap replaces it instead of stacking a new screen on
        // top of it.
        assertTrue(video.isFinishing());
    }
}
