/*
 * Covers the square screen, a ViewPager of three fragment pages for hot works, events and players,
 * started as HomeActivity's tab starts it. open builds the activity into the square field, which
 * page, shown, started and pickCity all read, so each test calls open first, and calling it again
 * replaces the screen. A fragment's view may not exist yet, so page text is checked through shown
 * inside waitFor. The tall screen lets the lists build every row, while the last test shrinks the
 * screen to test scrolling.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.Tap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The square tab and its pages: hot, events and players. A tall screen shows every row. */
@Config(qualifiers = "h1600dp")
public class SquaresActivityTest extends StageTest {
    /**
     * The screen last built by open; it stays null until open runs.
     */
    private SquaresActivity square;

    /** The square as HomeActivity's tab starts it. */
    private SquaresActivity open() {
        square = Robolectric.buildActivity(SquaresActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquaresActivity.class)).setup().get();
        return square;
    }

    /**
     * Gets the fragment at index through the pager's FragmentPagerAdapter and returns its view,
     * which is null until that fragment has created one.
     */
    private View page(int index) {
        ViewPager pager = (ViewPager) square.findViewById(R.id.vp_list);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private String shown(int index) {
        // Returns an empty string for a page that has no view yet, so predicates polled by waitFor
        // fail quietly instead of throwing.
        return page(index) != null ? texts(page(index)) : "";
    }

    private Intent started() {
        // Pops the next activity the square started, or null when nothing was started, which the
        // offline test depends on.
        return shadowOf(square).getNextStartedActivity();
    }

    @Test
    public void theSquareHoldsThreePagesAndItsTabsSwitchThem() throws Exception {
        open();
        String tabs = texts(square);
        assertTrue(tabs.contains("推荐") && tabs.contains("活动") && tabs.contains("选手"));
        Tap.text(square.findViewById(R.id.indicator), "选手");
        assertEquals(2, ((ViewPager) square.findViewById(R.id.vp_list)).getCurrentItem());
        waitFor(() -> shown(0).contains("稻香") && shown(1).contains("成都赛区") && shown(2).contains("夏天的歌"));
    }

    @Test
    public void theHotPageShowsCategoriesAndWorksAndOpensThem() throws Exception {
        open();
        waitFor(() -> shown(0).contains("摇滚") && shown(0).contains("董小姐"));
        assertTrue(requests("/square/classify/lists.json").get(0).contains("classifyType=1"));
        assertTrue(shown(0).contains("陈小雨"));

        Tap.text(page(0), "民谣");
        Intent intent = started();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // Categories and works pass their ids as strings, while a player's id goes in as a long
        // under SinglePlayerActivity.PERSON_ID.
        assertEquals("2", intent.getStringExtra("classifyId"));
        assertEquals("民谣", intent.getStringExtra("classifyName"));

        Tap.text(page(0), "董小姐");
        intent = started();
        assertEquals(EventsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("505", intent.getStringExtra("works_id"));

        Tap.view(page(0).findViewById(R.id.events_icon_top));
        intent = started();
        assertEquals(SinglePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10005L, intent.getLongExtra(SinglePlayerActivity.PERSON_ID, 0));
    }

    @Test
    public void anEvenNumberOfWorksShowsEveryOne() throws Exception {
        JSONObject answer = new JSONObject(read("square/rec/videos.json"));
        JSONArray works = answer.getJSONArray("data");
        // Copies existing works, each retitled with its new index, until the list holds six. If
        // the file held two works, the copies would be titled 作品2 to 作品5. The answer needs at
        // least one work, or getJSONObject(0) throws.
        for (int i = 0; works.length() < 6; i++) {
            works.put(new JSONObject(works.getJSONObject(i).toString()).put("title", "作品" + works.length()));
        }
        serve(Collections.singletonMap("square/rec/videos.json", answer.toString()));
        open();
        // Checking the last two titles shows that the final pair of an even count is laid out and
        // not dropped.
        waitFor(() -> shown(0).contains("作品4") && shown(0).contains("作品5"));
    }

    @Test
    public void aPageWhoseAnswerFailsSaysSoAndShowsTheRest() throws Exception {
        // The category and level answers both fail, yet the works and the city players still show,
        // and one not-found toast is raised.
        serveWithout("square/classify/lists.json", "square/stager/level.json");
        open();
        waitFor(() -> shown(0).contains("董小姐") && shown(2).contains("夏天的歌"));
        assertEquals("没有找到请求的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(0).contains("摇滚"));
        // without A and B players only the players of the city are listed
        assertFalse(shown(2).contains("A类选手"));
        assertTrue(shown(2).contains("全部选手"));
    }

    @Test
    public void thePlayersPageShowsLevelsAndACityAndOpensAPlayer() throws Exception {
        open();
        waitFor(() -> shown(2).contains("北方少年") && shown(2).contains("夏天的歌"));
        assertTrue(shown(2).contains("A类选手") && shown(2).contains("B类选手-新秀") && shown(2).contains("北京"));
        // Level players are requested for levels 1 and 2 in a single call, and the city list for
        // the province shown, 北京.
        assertTrue(requests("/square/stager/level.json").get(0).contains("levelType=1,2"));
        assertTrue(requests("/square/stager/province.json").get(0).contains("province=北京"));

        Tap.text(page(2), "北方少年");
        Intent intent = started();
        assertEquals(SinglePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10006L, intent.getLongExtra(SinglePlayerActivity.PERSON_ID, 0));

        Map<String, String> shanghai = new HashMap<String, String>();
        shanghai.put("square/stager/province.json", "{\"data\":[{\"uid\":10009,\"nickName\":\"申城歌者\"}]}");
        serve(shanghai);
        // Picker value 1 selects 上海: the new answer's player shows, and the province request names
        // that city.
        pickCity(1);
        waitFor(() -> shown(2).contains("申城歌者"));
        assertTrue(shown(2).contains("上海"));
        assertTrue(requests("/square/stager/province.json").get(0).contains("province=上海"));
    }

    @Test
    public void offlineAPlayerTapOrACityPickOnlySaysThereIsNoNetwork() throws Exception {
        open();
        waitFor(() -> shown(2).contains("北方少年") && shown(2).contains("夏天的歌"));
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so each tap below only gets the net_none
        // toast.
        shadowOf(net).setActiveNetworkInfo(null);
        String none = square.getString(R.string.net_none);

        Tap.text(page(2), "北方少年");
        assertNull(started());
        assertEquals(none, ShadowToast.getTextOfLatestToast());

        // Resetting the toasts makes the next check prove that the city pick raised its own toast.
        ShadowToast.reset();
        pickCity(1);
        settle(300);
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        // There is still only one province request, because the offline pick sent none, and the
        // city label stays 北京.
        assertEquals(1, requests("/square/stager/province.json").size());
        assertTrue(shown(2).contains("北京"));
    }

    /** Opens the city picker (the city shown, 北京) of the players page and picks the city at the given index. */
    private void pickCity(int index) {
        // Tapping the current city label opens the picker popup, which is then fetched as the
        // application's latest PopupWindow.
        Tap.text(page(2), "北京");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((NumberPicker) find(content, NumberPicker.class)).setValue(index);
        Tap.text(content, "确定");
    }

    private static View find(View root, Class<?> type) {
        // Searches depth-first in child order. It returns root itself when it matches, and null
        // when no view in the tree has the given type.
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEventsPageShowsTopWorksAndSchoolsAndOpensThem() throws Exception {
        open();
        waitFor(() -> shown(1).contains("成都赛区"));
        assertTrue(requests("/square/schools/top.json").get(0).contains("schoolNum=2"));
        String events = shown(1);
        assertTrue(events.contains("北京赛区") && events.contains("本周人气") && events.contains("本周新作"));
        // both works of a school with their authors
        assertTrue(events.contains("夜空中最亮的星\n") && events.contains("平凡之路") && events.contains("阿杰"));
        assertFalse(events.contains("音悦stage"));

        Tap.text(page(1), "成都赛区");
        Intent intent = started();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        // A school tap passes schoolId and schoolName to DetailActivity as strings, just as a
        // category tap passes its own keys.
        assertEquals("3", intent.getStringExtra("schoolId"));
        assertEquals("成都赛区", intent.getStringExtra("schoolName"));

        Tap.text(page(1), "南山南");
        intent = started();
        assertEquals(EventsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("503", intent.getStringExtra("works_id"));
    }

    @Test
    public void withoutTopWorksOnlyTheSchoolsShow_andATopErrorShowsNothing() throws Exception {
        Map<String, String> noTop = new HashMap<String, String>();
        // An empty top list drops the weekly headings but keeps the schools.
        noTop.put("square/schools/top.json", "{\"data\":[]}");
        serve(noTop);
        open();
        waitFor(() -> shown(1).contains("成都赛区"));
        assertFalse(shown(1).contains("本周人气"));

        serveWithout("square/schools/top.json");
        // A second open builds a new screen into square with the top answer removed; once that
        // request fails, the events page shows no schools either.
        open();
        waitFor(() -> requests("/square/schools/top.json").size() > 0);
        // The settle gives the failure time to reach the page; before loading, an absence check
        // would pass no matter what.
        settle(300);
        assertEquals("没有找到请求的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(1).contains("成都赛区"));
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void onAShortScreenAFastSwipeFromTheCategoriesShowsTheWorks() throws Exception {
        open();
        waitFor(() -> shown(0).contains("摇滚") && requests("square/rec/videos").size() == 1);
        settle(300);
        ListView list = (ListView) page(0).findViewById(R.id.hot_list);
        assertEquals(2, list.getLastVisiblePosition()); // the works row is not built yet
        // one fast move carries the category grid off the top as the works row comes in
        long time = SystemClock.uptimeMillis();
        // The final move lands list.getHeight() - 2 pixels above y 120. On a 400-pixel list, for
        // example, end is -278, so one drag carries the category grid off the top.
        int end = 120 - list.getHeight() + 2;
        // The first move of 20 pixels starts the drag, and the long second move 10 ms later makes
        // it a fast one.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 140, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, end, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, 100, end, 0));
        waitFor(() -> shown(0).contains("董小姐"));
    }
}
