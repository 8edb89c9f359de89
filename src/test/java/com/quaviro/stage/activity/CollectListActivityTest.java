/*
 * Logs in as the stager and opens the favourites list from the stager's space. It checks that a
 * tapped row opens the video page, and that the title's right button toggles edit mode. In edit
 * mode, delete stays disabled until a row is picked, and deleting the picked rows sends their ids
 * once and empties the list. It also checks that a page shorter than 20 ends paging without a
 * request, and that after a delete the next page's offset counts only the favourites that are
 * left.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.rowWith;
import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class CollectListActivityTest extends StageTest {

    /**
     * Each test starts from here: log in as the stager, open favourites through the space's
     * collect entry, then wait until every given title is shown.
     */
    private CollectListActivity favourites(String... shown) throws Exception {
        login("account/stage/show.json");
        final CollectListActivity page = start(CollectListActivity.class,
                tap(PersonalPages.stagerSpace(), R.id.act_personal_rl_collect));
        // With no titles given, allMatch is true at once and nothing is waited for.
        waitFor(() -> Arrays.stream(shown).allMatch(texts(page)::contains));
        return page;
    }

    private static ListView list(CollectListActivity page) {
        return ((PullToLoadListView) page.findViewById(R.id.act_collectlist_plv)).getRefreshableView();
    }

    @Test
    public void opensAFavouriteAndDeletesTheSelectedOnes() throws Exception {
        final CollectListActivity page = favourites("后来", "成都");
        rowWith(list(page), "后来").findViewById(R.id.join_video_item_rl_main1).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(EventsVideoActivity.class.getName(), open.getComponent().getClassName());
        // works_id is the favourite's id, passed as a string.
        assertEquals("601", open.getStringExtra("works_id"));

        // one picked, then all: each id is sent once; the list leaves edit mode
        page.findViewById(R.id.tv_title_right).performClick();
        rowWith(list(page), "后来").findViewById(R.id.join_video_item_rl_main1).performClick();
        page.findViewById(R.id.act_collectlist_ib_allselect).performClick();
        page.findViewById(R.id.act_collectlist_ib_del).performClick();
        waitFor(() -> "删除成功".equals(toast()));
        // The id parameter, bounded by a tab or & on each side, must be exactly "601,602", so a
        // repeated 601 would fail the match.
        assertTrue(requests("video/favorites/delete").get(0).matches(".*[\\t&]id=601,602[\\t&].*"));
        assertEquals(page.getString(R.string.collection_list_edit), text(page, R.id.tv_title_right));
        // After both favourites are deleted, the empty-state view shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.act_collectlist_nodata_rl).getVisibility());
        assertFalse(texts(page).contains("后来"));
    }

    @Test
    public void deleteNeedsASelectionAndAShortPageHasNoMore() throws Exception {
        CollectListActivity page = favourites("后来", "成都");
        page.findViewById(R.id.tv_title_right).performClick();
        // In edit mode, delete starts disabled and is enabled by picking a row.
        assertFalse(page.findViewById(R.id.act_collectlist_ib_del).isEnabled());
        rowWith(list(page), "后来").findViewById(R.id.join_video_item_rl_main1).performClick();
        assertTrue(page.findViewById(R.id.act_collectlist_ib_del).isEnabled());
        // A second tap on the title button leaves edit mode before the pull.
        page.findViewById(R.id.tv_title_right).performClick();

        // 2 favourites is a short page: pulling up asks for nothing more
        PersonalPages.pullUp((PullToLoadListView) page.findViewById(R.id.act_collectlist_plv));
        assertEquals(page.getString(R.string.no_more_data), toast());
        settle(200);
        // Still only the first load's request: the short page ended paging on the client.
        assertEquals(1, requests("video/favorite/list").size());
    }

    @Test
    public void theNextPageAfterADeleteStartsAfterTheFavouritesLeft() throws Exception {
        // a full page of 20, of which one is deleted: the server then holds the 21st at 19
        StringBuilder page = new StringBuilder();
        // Builds ids 700 to 719 with titles 歌0 to 歌19; the first entry gets no leading comma.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\": ").append(700 + i).append(", \"title\": \"歌").append(i).append("\"}");
        }
        // Every list request on the restarted server gets this same page of 20.
        serve(Collections.singletonMap("video/favorite/list.json", "{\"data\": [" + page + "]}"));
        CollectListActivity favourites = favourites("歌0");
        favourites.findViewById(R.id.tv_title_right).performClick();
        rowWith(list(favourites), "歌0").findViewById(R.id.join_video_item_rl_main1).performClick();
        // Deletes only 歌0, id 700.
        favourites.findViewById(R.id.act_collectlist_ib_del).performClick();
        waitFor(() -> "删除成功".equals(toast()));

        PersonalPages.pullUp((PullToLoadListView) favourites.findViewById(R.id.act_collectlist_plv));
        waitFor(() -> requests("video/favorite/list").size() == 2);
        // The offset is 20 loaded minus 1 deleted = 19. An offset of 20 would skip the favourite
        // that moved up into the gap.
        assertTrue(requests("video/favorite/list").get(1).matches(".*[\\t&]offset=19[\\t&].*"));
    }
}
