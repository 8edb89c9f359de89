/*
 * Exercises WorksDetailActivity, the detail of a works item with its current video, comments and
 * episode list. It is opened either with an item id and a video id, as the related videos do, or
 * with the item id alone, in which case the item's current video (505) is used for detail and
 * comments. Tests follow loading, the episode list and its pull-to-refresh, and opening an episode
 * or the player. They also cover liking, favouriting and commenting, login prompts when logged
 * out, a banned commenter, and the buttons when the item's video never arrives.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.EventsVideoActivityTest.find;
import static com.quaviro.stage.activity.EventsVideoActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.view.YyVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The tall-screen qualifier applies to every test here, so more of the long layout is laid out
 * without scrolling.
 */
@Config(qualifiers = "h2000dp")
public class WorksDetailActivityTest extends StageTest {

    /** As the related videos open a works item (MoreVideoAdapter): item id and video id as text. */
    static WorksDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksDetailActivity.class);
        intent.putExtra("works_id", "301");
        // Both ids travel as strings, not numbers; opened episodes carry them the same way.
        intent.putExtra("video_id", "611");
        return Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aWorksItemPlaysItsVideoListsItsEpisodesAndOpensThePlayer() throws Exception {
        final WorksDetailActivity works = open();
        final YyVideoView player = (YyVideoView) works.findViewById(R.id.act_works_detail_sv);
        waitFor(() -> texts(works).contains("现场更好听") && texts(works).contains("36")
                && shadowOf(player).getVideoURIString() != null);
        String shown = texts(works);
        assertTrue(shown, shown.contains("董小姐") && shown.contains("流行,校园") && shown.contains("第一期的开场曲")
                && shown.contains("唱得太好听了，支持！"));
        // The player plays the item's own video, 505, fetched through square/item/play for item
        // 301, while detail and comments are fetched for the passed video id 611.
        assertEquals("http://image.musicstage.example/videos/505.mp4", shadowOf(player).getVideoURIString());
        assertTrue(requests("square/item/play").get(0).contains("itemId=301"));
        assertTrue(requests("video/show").get(0).contains("id=611"));
        assertTrue(requests("video/comment/list").get(0).contains("videoId=611"));

        works.findViewById(R.id.act_works_detail_ib_more).performClick();
        waitFor(() -> texts(works).contains("稻香"));
        // The more button swaps the content for the episode list, so the earlier detail text is no
        // longer shown.
        assertTrue(texts(works).contains("后来") && !texts(works).contains("现场更好听"));
        // pulled down, the episode list is loaded again
        EventsVideoActivityTest.drag(find(works.getWindow().getDecorView(), R.id.frg_plv, 0), 600);
        waitFor(() -> requests("square/item/videos").size() == 2);
        settle(300);
        assertTrue(texts(works).contains("稻香"));
        // The first row opens another detail for the same item with the episode's video id, 612,
        // both as strings.
        find(works.getWindow().getDecorView(), R.id.works_item_rl_main1, 0).performClick(); // 后来
        Intent episode = nextStarted();
        assertEquals(WorksDetailActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("301", episode.getStringExtra("works_id"));
        assertEquals("612", episode.getStringExtra("video_id"));

        works.findViewById(R.id.act_works_detail_ib_play).performClick();
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The play button hands the player the item video's id 505 as a long under "video_pixel",
        // the same extra VideoPlayerActivityTest opens the player with.
        assertEquals(505L, play.getLongExtra("video_pixel", 0));
    }

    @Test
    public void withTheItemIdOnlyTheItemsCurrentVideoIsShown() throws Exception {
        // as a stager's works list opens it (PlayerWorksAdapter)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksDetailActivity.class);
        intent.putExtra("works_id", "301");
        final WorksDetailActivity works = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        waitFor(() -> texts(works).contains("现场更好听") && texts(works).contains("第一期的开场曲"));
        assertTrue(requests("video/show").get(0).contains("id=505"));
        assertTrue(requests("video/comment/list").get(0).contains("videoId=505"));
    }

    @Test
    public void likeFavouriteAndCommentOnTheShownVideo() throws Exception {
        login("users/fan.json");
        final WorksDetailActivity works = open();
        waitFor(() -> texts(works).contains("现场更好听") && "36".equals(text(works, R.id.act_works_detail_tv_like)));
        works.findViewById(R.id.act_works_detail_ll_like).performClick();
        // A like moves the count from 36 to 37 and a favourite sets the collection count to 9,
        // both sent for video 505 rather than the item.
        waitFor(() -> "37".equals(text(works, R.id.act_works_detail_tv_like)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        works.findViewById(R.id.act_works_detail_ll_collection).performClick();
        waitFor(() -> "9".equals(text(works, R.id.act_works_detail_tv_collection)));
        assertTrue(requests("video/commend/create").get(0).contains("id=505"));
        assertTrue(requests("video/favorites/create").get(0).contains("id=505"));

        works.findViewById(R.id.act_works_detail_ll_message).performClick();
        ((EditText) works.findViewById(R.id.act_dynamic_detail_et_comment)).setText("每一期都会来听");
        works.findViewById(R.id.act_dynamic_detail_ib_sendmsg).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", text(works, R.id.act_works_detail_tv_message));
        String created = requests("video/comment/create").get(0);
        // A comment typed straight into the field is not a reply, so no repliedId is sent.
        assertTrue(created, created.contains("videoId=505") && created.contains("content=每一期都会来听")
                && !created.contains("repliedId"));
        // The second comment statistics request, made after posting, carries the comment key for
        // 505 as s, and the comment list is requested again to refresh.
        assertTrue(requests("video/comment/statistics").get(1).contains("s=comment-key-505"));
        waitFor(() -> requests("video/comment/list").size() == 2);
    }

    @Test
    public void loggedOutTheButtonsAskForALoginAndABannedCommenterIsTold() throws Exception {
        final WorksDetailActivity works = open();
        waitFor(() -> "36".equals(text(works, R.id.act_works_detail_tv_like)));
        int[] buttons = { R.id.act_works_detail_ll_like, R.id.act_works_detail_ll_collection,
                R.id.act_works_detail_ll_message, R.id.iv_title_right };
        // Each of the four buttons, the title bar's right one included, starts LoginActivity and
        // shows the login toast.
        for (int button : buttons) {
            works.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }

        login("users/fan.json");
        // The comment endpoint now answers with error 9007, which the screen shows as a dialog
        // rather than a toast.
        serve(Collections.singletonMap("video/comment/create.json",
                "{\"error_code\":\"9007\",\"display_message\":\"禁止评论\"}"));
        works.findViewById(R.id.act_works_detail_ll_message).performClick();
        ((EditText) works.findViewById(R.id.act_dynamic_detail_et_comment)).setText("每一期都会来听");
        works.findViewById(R.id.act_dynamic_detail_ib_sendmsg).performClick();
        waitFor(() -> dialogWith(R.id.share_dlg_content) != null);
        Dialog dialog = dialogWith(R.id.share_dlg_content);
        assertEquals("你已被禁止评论", ((TextView) dialog.findViewById(R.id.share_dlg_content)).getText().toString());
        // Only one statistics request is recorded, so the refused comment added none.
        assertTrue(requests("video/comment/statistics").size() == 1);
    }

    @Test
    public void withoutTheItemsVideoLikeAndFavouriteWaitForTheDetail() throws Exception {
        // the item's video never arrives, so neither does the detail; the counts (onResume) do
        login("users/fan.json");
        serveWithout("square/item/play.json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksDetailActivity.class);
        intent.putExtra("works_id", "301");
        final WorksDetailActivity works = Robolectric.buildActivity(WorksDetailActivity.class, intent).setup().get();
        waitFor(() -> "36".equals(text(works, R.id.act_works_detail_tv_like)));
        works.findViewById(R.id.act_works_detail_ll_like).performClick();
        works.findViewById(R.id.act_works_detail_ll_collection).performClick();
        // settle gives any request time to appear; none is sent and the like count stays at 36,
        // since there is no video yet to like or favourite.
        settle(300);
        assertEquals(0, requests("video/commend/create").size() + requests("video/favorites/create").size());
        assertEquals("36", text(works, R.id.act_works_detail_tv_like));
    }
}
