/*
 * Tests the search tab, which loads hot words on start and searches either works or players.
 * Typing brings suggestions. A picked suggestion or a typed keyword is searched through
 * search/so.json with soType video or stager, and taps on results open work, video or player
 * screens. Blank keywords and empty results show search_no_content, and back shows the exit
 * dialog. Tests that need other answers swap them in with serve before opening.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.Tap;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The search tab with its works and players results. */
@Config(qualifiers = "h1600dp")
public class SearchResultActivityTest extends StageTest {
    /**
     * One player, id 10002, used as the search/so.json answer in the players test so the player's
     * name and description appear on screen.
     */
    private static final String PLAYERS = "{\"data\":[{\"id\":10002,\"nickName\":\"阿杰\",\"description\":\"吉他手\",\"sex\":1,\"stager\":true}]}";

    /**
     * Set by open(), and every helper reads it, so open() must run first in each test.
     */
    private SearchResultActivity search;

    /** The search screen as HomeActivity's tab starts it, once its hot words have arrived. */
    private void open() throws Exception {
        search = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)).setup().get();
        waitFor(() -> texts(search).contains("南山南"));
    }

    /** Types the text into the search field and taps the search button. */
    private void searchFor(String text) {
        ((EditText) search.findViewById(R.id.act_search_actv_search)).setText(text);
        Tap.view(search.findViewById(R.id.act_search_go_ib));
    }

    /** The last logged request for the path carries each of the parameters. */
    private void assertSent(String path, String... params) {
        List<String> lines = requests(path);
        // Only the latest request is checked, so an earlier search to the same path cannot satisfy
        // the assertion. A failure message shows that whole line.
        String last = lines.get(lines.size() - 1);
        for (String param : params) {
            assertTrue(last, last.contains(param));
        }
    }

    /**
     * Returns and removes the next started intent, or null if none was started.
     */
    private Intent started() {
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void theSearchTabShowsHotWordsSuggestsWhileTypingAndSearchesAPick() throws Exception {
        open();
        assertTrue(texts(search).contains("热门搜索") && texts(search).contains("平凡之路"));
        // Hot words are asked for in the video category, and opening alone sends no so.json
        // request.
        assertSent("/common/search/top_keyword.json", "prefixAppid=10211", "cat=STAGE_VIDEO");
        assertTrue(requests("/search/so.json").isEmpty());

        ((EditText) search.findViewById(R.id.act_search_actv_search)).setText("夜");
        waitFor(() -> texts(search).contains("夜曲"));
        assertSent("/search/suggest.json", "keyword=夜", "soType=video");

        // Picking a suggestion searches it at once and hides the suggestion list.
        Tap.text(search.findViewById(R.id.act_search_result_lv_suggest), "夜曲");
        waitFor(() -> texts(search).contains("小鹿歌手"));
        assertSent("/search/so.json", "keyword=夜曲", "soType=video");
        assertEquals(View.GONE, search.findViewById(R.id.act_search_result_lv_suggest).getVisibility());

        // Tapping the 选手 tab reloads hot words for the stager category; the tab is found through
        // the root view.
        Tap.text(search.findViewById(R.id.act_search_ll_hot).getRootView(), "选手");
        settle(200);
        assertSent("/common/search/top_keyword.json", "cat=STAGE_STAGER");
    }

    @Test
    public void aBlankKeywordSearchesNothing_andBackAsksToExit() throws Exception {
        open();
        String nothing = search.getString(R.string.search_no_content);
        // Empty and all-space keywords, from the button and the keyboard alike, give
        // search_no_content. The toast is reset between them so the second check cannot pass on
        // the first toast.
        searchFor("");
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        EditText field = (EditText) search.findViewById(R.id.act_search_actv_search);
        field.setText("   ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());
        settle(200);
        // Neither blank keyword sent a search request.
        assertTrue(requests("/search/so.json").isEmpty());

        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
    }

    @Test
    public void theWorksTabSearchesTheTypedWordAndOpensAWork() throws Exception {
        open();
        searchFor(" 夜空 ");
        waitFor(() -> texts(search).contains("夜空中最亮的星\n"));
        // The request carries the trimmed word followed by a tab character, hence the trailing \t,
        // and offset=0 for the first page.
        assertSent("/search/so.json", "keyword=夜空\t", "soType=video", "offset=0");
        String shown = texts(search);
        assertTrue(shown.contains("小鹿歌手") && shown.contains("1280") && shown.contains("夜曲"));

        View results = search.findViewById(R.id.act_allworks_fl_container);
        Tap.text(results, "夜空中最亮的星");
        Intent intent = started();
        // The first result opens EventsVideoActivity with its id as works_id. 夜曲 instead opens
        // WorksDetailActivity with both a works id and a video id.
        assertEquals(EventsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("601", intent.getStringExtra("works_id"));

        Tap.text(results, "夜曲");
        intent = started();
        assertEquals(WorksDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("71", intent.getStringExtra("works_id"));
        assertEquals("602", intent.getStringExtra("video_id"));
    }

    @Test
    public void thePlayersTabSearchesPlayersAndOpensOne() throws Exception {
        Map<String, String> players = new HashMap<String, String>();
        // Only search/so.json is replaced, and hot words still load, since open() waits for 南山南.
        players.put("search/so.json", PLAYERS);
        serve(players);
        open();
        // The players tab is chosen before searching, so the search goes out with soType=stager.
        Tap.view(search.findViewById(R.id.search_video_rl_tabstager));
        searchFor("阿");
        waitFor(() -> texts(search).contains("吉他手"));
        // The keyword again ends with a tab character after the trimmed word.
        assertSent("/search/so.json", "keyword=阿\t", "soType=stager");

        Tap.text(search.findViewById(R.id.act_allworks_fl_container), "阿杰");
        Intent intent = started();
        assertEquals(SinglePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10002L, intent.getLongExtra(SinglePlayerActivity.PERSON_ID, 0));
    }

    @Test
    public void aKeywordWithNoResultsSaysNothingWasFoundOnBothTabs() throws Exception {
        Map<String, String> none = new HashMap<String, String>();
        none.put("search/so.json", "{\"data\":[]}");
        serve(none);
        open();
        String nothing = search.getString(R.string.search_no_content);
        searchFor("无此歌");
        // Waiting for both the single request and a toast ties the toast to this search.
        waitFor(() -> requests("/search/so.json").size() == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());

        // the players tab searches the same word as soon as it is first shown
        ShadowToast.reset();
        // The toast was reset first, so the toast awaited here comes from the players tab's own
        // empty search.
        Tap.view(search.findViewById(R.id.search_video_rl_tabstager));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertSent("/search/so.json", "soType=stager", "keyword=无此歌");
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());
    }
}
