/*
 * Tests the works page that a school tile or a category tile on the square opens. Each test first
 * drives SquaresActivity to capture the intent a real tap sends, then starts DetailActivity with
 * that intent. The checks cover the title, the query of the first list request, and which screen a
 * tapped grid item starts with which extras. The last test covers an intent with no id, an empty
 * answer and a failed answer, each with its own outcome.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.Tap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** A school's or a category's works, opened from the square as the program opens it. */
@Config(qualifiers = "h1600dp")
public class DetailActivityTest extends StageTest {

    /** Taps the text on the given square page and returns the intent that the tap sends. */
    private Intent fromSquare(int page, String text) throws Exception {
        // setup() runs the whole lifecycle, so the pager's fragments are attached and have views
        // to search.
        SquaresActivity square = Robolectric.buildActivity(SquaresActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquaresActivity.class)).setup().get();
        ViewPager pager = (ViewPager) square.findViewById(R.id.vp_list);
        // The pager holds the category page at 0 and the school page at 1, as the two tests below
        // use them.
        final View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        // Tiles fill in only after their data arrives, so tapping at once could find no view with
        // the text.
        waitFor(() -> Tap.find(root, text) != null);
        Tap.text(root, text);
        // The intent is only recorded, not run, so the caller can start DetailActivity with
        // exactly the extras the tile sent.
        return shadowOf(square).getNextStartedActivity();
    }

    @Test
    public void aSchoolTileOpensTheSchoolsWorks() throws Exception {
        final DetailActivity detail = start(DetailActivity.class, fromSquare(1, "成都赛区"));
        assertEquals("成都赛区", text(detail, R.id.tv_title_mid));
        waitFor(() -> texts(detail).contains("胡同里"));
        // The first page asks from offset 0 with size 20, keyed by the tapped tile's school id
        // (3).
        assertTrue(requests("/square/school/videos.json").get(0).contains("offset=0&size=20&schoolId=3"));
        assertTrue(texts(detail).contains("北京的冬天") && texts(detail).contains("小鹿歌手"));

        // Two items in the same grid open different screens: this one opens the event video screen
        // by works id alone.
        Tap.text(detail.findViewById(R.id.detail_gv), "北京的冬天");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("511", intent.getStringExtra("works_id"));

        // This item opens the works detail instead, with both a works id (81) and a video id
        // (512).
        Tap.text(detail.findViewById(R.id.detail_gv), "胡同里");
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("81", intent.getStringExtra("works_id"));
        assertEquals("512", intent.getStringExtra("video_id"));
    }

    @Test
    public void aCategoryOpensItsWorks() throws Exception {
        final DetailActivity detail = start(DetailActivity.class, fromSquare(0, "流行"));
        assertEquals("流行", text(detail, R.id.tv_title_mid));
        waitFor(() -> texts(detail).contains("流行金曲"));
        assertTrue(requests("/square/classify/videos.json").get(0).contains("offset=0&size=20&classifyId=1"));
        // A category opens only the classify list, so no school request may appear.
        assertTrue(requests("/square/school/videos.json").isEmpty());

        // an event's work opens by its work id, with its event
        Tap.text(detail.findViewById(R.id.detail_gv), "赛区新歌");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("522", intent.getStringExtra("works_id"));
        assertEquals(301L, intent.getLongExtra("activity_id", -1));
    }

    @Test
    public void noIdAsksNothing_anEmptyPageSaysNoMore_andAFailedOneSaysWhy() throws Exception {
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        DetailActivity detail = start(DetailActivity.class, plain);
        // settle gives any stray request time to show up before the check that none was sent and
        // the default title stands.
        settle(300);
        assertEquals("全部作品", text(detail, R.id.tv_title_mid));
        assertTrue(requests("/square/school/videos.json").isEmpty() && requests("/square/classify/videos.json").isEmpty());

        Map<String, String> answers = new HashMap<String, String>();
        // The school path gets an answer with an empty data array, which the page reports as
        // having no more data.
        answers.put("square/school/videos.json", "{\"data\":[]}");
        // A null answer for the category path is what the last check expects to surface as the
        // not-found toast.
        answers.put("square/classify/videos.json", null);
        serve(answers);
        // new Intent(plain) copies the bare intent, so each start carries only the extras added
        // here.
        start(DetailActivity.class, new Intent(plain).putExtra("schoolId", "3").putExtra("schoolName", "成都赛区"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        // Clearing the toasts keeps the wait below from passing on the earlier no-more-data toast.
        ShadowToast.reset();
        start(DetailActivity.class, new Intent(plain).putExtra("classifyId", "1").putExtra("classifyName", "流行"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有找到请求的内容", ShadowToast.getTextOfLatestToast());
    }
}
