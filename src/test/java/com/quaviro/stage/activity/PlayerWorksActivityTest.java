/*
 * Checks the stager's works list end to end. A logged-in stager opens it from the works row in
 * their personal space. The title shows their nickname. The list loads from a video/lists request
 * keyed by uid 10001. Tapping a row opens that work's detail screen with the work's id.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.rowWith;
import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.junit.Test;

public class PlayerWorksActivityTest extends StageTest {

    @Test
    public void listsTheStagersWorksAndOpensTheTappedOne() throws Exception {
        login("account/stage/show.json");
        // The intent comes from tapping the works row in the stager's space, so the screen gets
        // exactly the extras that path passes.
        final PlayerWorksActivity works = start(PlayerWorksActivity.class,
                tap(PersonalPages.stagerSpace(), R.id.act_personal_rl_works));
        assertEquals("小鹿歌手", text(works, R.id.tv_title_mid));
        waitFor(() -> texts(works).contains("夜空中最亮的星") && texts(works).contains("平凡之路"));
        assertTrue(requests("video/lists").get(0).contains("uid=10001"));

        // PullToLoadListView wraps the real ListView, so rows are searched in getRefreshableView's
        // list, not in the wrapper.
        ListView list = ((PullToLoadListView) works.findViewById(R.id.act_playerworks_plv)).getRefreshableView();
        rowWith(list, "平凡之路").findViewById(R.id.rl_item).performClick();
        Intent open = shadowOf(works).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), open.getComponent().getClassName());
        // The id travels as a string extra, and "502" is the id the served data gives to 平凡之路.
        assertEquals("502", open.getStringExtra("works_id"));
    }
}
