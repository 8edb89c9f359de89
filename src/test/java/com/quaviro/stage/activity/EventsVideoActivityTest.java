/*
 * Tests the event video screen: playback from a works id, its comments and counts, full screen,
 * likes and favourites, and comments and replies. open(), nextStarted(), find(), drag() and
 * rowOf() are public or package helpers that other screen tests can reuse. A comment first asks
 * the statistics endpoint for a key, then creates the comment, then asks for statistics again with
 * the key the server returned. Watching is reported to statistics twice: once at the start and
 * once at the end of the clip.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.Tap;
import com.quaviro.stage.view.YyVideoView;
import com.quaviro.utils.S2K;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Config(qualifiers = "h2000dp")
public class EventsVideoActivityTest extends StageTest {

    /** The screen as the square's works rows open it (HotListFrmAdapter: type 0, works_id as text). */
    public static EventsVideoActivity open(String worksId) throws Exception {
        // A works id passed as text is the only extra this screen needs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsVideoActivity.class);
        intent.putExtra("works_id", worksId);
        return Robolectric.buildActivity(EventsVideoActivity.class, intent).setup().get();
    }

    public static Intent nextStarted() {
        // The application-level queue is read, so the caller needs no handle to the activity that
        // made the start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static View find(View root, int id, int index) {
        // Gathers every match of the id, since list rows repeat the same ids.
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        // index counts matches in depth-first order; null if there are not that many.
        return found.size() > index ? found.get(index) : null;
    }

    private static void collect(View view, int id, List<View> found) {
        // The parent is checked before its children, so matches come in layout order.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Drags a pull-to-load list by the given distance (down: positive), as a finger does. */
    public static void drag(View list, int distance) {
        // All events share one down time, as a single gesture needs; moves are 10 ms apart and the
        // up comes at 300 ms.
        long time = SystemClock.uptimeMillis();
        float y = 600;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 20; i++) {
            // i * distance / 20 is int division, so steps can be uneven: for 30, step 1 moves 1 px
            // and step 2 moves 3 px, but the up lands exactly 30 px from the start.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y + i * distance / 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, y + distance, 0));
    }

    @Test
    public void aWorkFromTheSquarePlaysWithItsCommentsAndCountsTheWatch() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> texts(home).contains("董小姐"));
        // The first top-works row on the home screen opens works 505.
        find(home.getWindow().getDecorView(), R.id.ll_top_works, 0).performClick();
        Intent intent = nextStarted();
        assertEquals(EventsVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("505", intent.getStringExtra("works_id"));

        final EventsVideoActivity video = Robolectric.buildActivity(EventsVideoActivity.class, intent).setup().get();
        YyVideoView player = (YyVideoView) video.findViewById(R.id.act_events_video_sv);
        final ShadowVideoView shadowPlayer = shadowOf(player);
        // The wait spans the player's URL, a comment, the like count and the share list request,
        // which arrive from separate answers.
        waitFor(() -> shadowPlayer.getVideoURIString() != null && texts(video).contains("现场更好听")
                && texts(video).contains("36") && requests("video/share/user/list").size() > 0);
        assertEquals("http://image.musicstage.example/videos/505.mp4", shadowPlayer.getVideoURIString());
        // START shows playback began on its own, without a tap.
        assertEquals(ShadowVideoView.START, shadowPlayer.getCurrentVideoState());
        // The URL is fetched by works id with type hc.
        assertTrue(requests("video/url").get(0).contains("id=505&type=hc"));
        String shown = texts(video);
        assertTrue(shown, shown.contains("董小姐") && shown.contains("陈小雨") && shown.contains("毕业晚会上的一次演唱")
                && shown.contains("唱得太好听了，支持！") && shown.contains("1520"));

        // the player reports 80 % watched once, with the key of the first statistics answer
        shadowPlayer.setDuration(2000);
        // With the duration set to 2000 ms, three one-second steps of the main looper clock let
        // the player's periodic checks run past the end.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // Exactly two reports are expected: the opening one at progress 0.0 and one at 1.0.
        waitFor(() -> requests("video/statistics").size() == 2);
        assertTrue(requests("video/statistics").get(0).contains("progress=0.0&from=STAGE&id=505"));
        String watched = requests("video/statistics").get(1);
        // The end report's s value must be S2K.s_2_k applied to the key from the first statistics
        // answer.
        assertTrue(watched, watched.contains("progress=1.0") && watched.contains("s=" + S2K.s_2_k("play-key-505")));
    }

    @Test
    public void theFullScreenButtonTurnsThePlayerSidewaysAndBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsVideoActivity.class);
        intent.putExtra("works_id", "505");
        // The controller is kept so configuration changes can be sent to the same activity.
        ActivityController<EventsVideoActivity> controller = Robolectric.buildActivity(EventsVideoActivity.class, intent).setup();
        final EventsVideoActivity video = controller.get();
        final ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.act_events_video_sv));
        waitFor(() -> player.getVideoURIString() != null);

        video.findViewById(R.id.act_events_video_ib_full).performClick();
        // The full screen button only requests landscape; the layout changes once the new
        // configuration arrives.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // The change is applied without recreating the activity, so the same instance must stay,
        // not finishing.
        controller.configurationChange(video.getResources().getConfiguration());
        assertTrue(controller.get() == video && !video.isFinishing());
        assertEquals(View.GONE, video.findViewById(R.id.act_events_video_rl_title).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.act_events_video_rl_tab).getVisibility());

        // Back in full screen returns to portrait instead of closing the screen.
        video.findViewById(R.id.act_events_video_iv_title_left).performClick(); // back, in full screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(video.getResources().getConfiguration());
        assertEquals(View.VISIBLE, video.findViewById(R.id.act_events_video_rl_title).getVisibility());
        // After the round trip, the same URL plays and it was fetched only once.
        assertEquals("http://image.musicstage.example/videos/505.mp4", player.getVideoURIString());
        assertEquals(1, requests("video/url").size());
    }

    private static TextView text(EventsVideoActivity video, int id) {
        // Casts the found view to TextView for reading counts.
        return (TextView) video.findViewById(id);
    }

    @Test
    public void likeAndFavouriteAndTheirUndoReachTheServerAndMoveTheCounts() throws Exception {
        login("users/fan.json");
        final EventsVideoActivity video = open("505");
        final TextView likes = text(video, R.id.events_video_bottom_btn_tv_like);
        final TextView favourites = text(video, R.id.events_video_bottom_btn_tv_collection);
        // Counts are read only after the video info has loaded, since taps before that have
        // nothing to act on.
        waitFor(() -> "36".equals(likes.getText().toString()));

        // a second tap while the first is under way sends nothing (canClickLike)
        video.findViewById(R.id.events_video_bottom_btn_ll_like).performClick();
        // The second tap comes before the first answer, so exactly one create request may go out.
        video.findViewById(R.id.events_video_bottom_btn_ll_like).performClick();
        waitFor(() -> "37".equals(likes.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, requests("video/commend/create").size());
        assertTrue(requests("video/commend/create").get(0).contains("id=505"));
        // A third tap, after the like succeeded, cancels it and returns the count to 36.
        video.findViewById(R.id.events_video_bottom_btn_ll_like).performClick();
        waitFor(() -> "36".equals(likes.getText().toString()));
        assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("video/commend/delete").get(0).contains("id=505"));

        // Favourites follow the same toggle: 8 to 9 and back, with a create and then a delete
        // request.
        video.findViewById(R.id.events_video_bottom_btn_ll_collection).performClick();
        waitFor(() -> "9".equals(favourites.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.events_video_bottom_btn_ll_collection).performClick();
        waitFor(() -> "8".equals(favourites.getText().toString()));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("video/favorites/create").get(0).contains("id=505"));
        assertTrue(requests("video/favorites/delete").get(0).contains("id=505"));
    }

    @Test
    public void likeFavouriteAndCommentOpenTheLoginWhenLoggedOut() throws Exception {
        final EventsVideoActivity video = open("505");
        waitFor(() -> "36".equals(text(video, R.id.events_video_bottom_btn_tv_like).getText().toString()));
        int[] buttons = { R.id.events_video_bottom_btn_ll_like, R.id.events_video_bottom_btn_ll_collection,
                R.id.events_video_bottom_btn_ll_message };
        for (int button : buttons) {
            // Each button must open the login screen instead of acting.
            video.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        settle(300);
        // The comment panel stays hidden, and no like or favourite request is sent.
        assertEquals(View.GONE, video.findViewById(R.id.act_events_video_rl_commentpp).getVisibility());
        assertTrue(requests("video/commend/create").isEmpty() && requests("video/favorites").isEmpty());
    }

    /** The list row that shows the given text. */
    static View rowOf(View root, String text) {
        // The text must sit inside a ListView row; the loop climbs parents until the next parent
        // is the ListView itself.
        View view = Tap.find(root, text);
        while (!(view.getParent() instanceof android.widget.ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aReplyGoesOutWithTheKeyAndTheCommentCountGrows() throws Exception {
        login("users/fan.json");
        final EventsVideoActivity video = open("505");
        waitFor(() -> texts(video).contains("唱得太好听了，支持！") && texts(video).contains("36"));

        // Tapping a comment's row opens the panel as a reply to that comment's author.
        rowOf(video.getWindow().getDecorView(), "唱得太好听了，支持！").performClick();
        EditText box = (EditText) video.findViewById(R.id.act_dynamic_detail_et_comment);
        assertEquals(View.VISIBLE, video.findViewById(R.id.act_events_video_rl_commentpp).getVisibility());
        assertEquals("回复 北方少年", box.getHint().toString());
        box.setText("这首歌让我想起了大学时光");
        assertTrue(video.findViewById(R.id.act_dynamic_detail_ib_sendmsg).isEnabled());
        video.findViewById(R.id.act_dynamic_detail_ib_sendmsg).performClick();

        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> keys = requests("video/comment/statistics");
        // The first statistics request carries the video id but no key.
        assertTrue(keys.get(0).contains("id=505") && !keys.get(0).contains("s="));
        String created = requests("video/comment/create").get(0);
        // The create request names the video, the replied comment (7001) and the typed text.
        assertTrue(created, created.contains("videoId=505") && created.contains("repliedId=7001")
                && created.contains("content=这首歌让我想起了大学时光"));
        // The second statistics request sends back the key from the first answer.
        assertTrue(keys.get(1).contains("s=comment-key-505"));
        // The comment count becomes 3 right after success, and the list is then fetched again.
        assertEquals("3", text(video, R.id.events_video_bottom_btn_tv_message).getText().toString());
        waitFor(() -> requests("video/comment/list").size() == 2);
    }

    @Test
    public void aCommentTooShortTooLongWithRefusedCharactersOrRefusedByTheServerIsNotSent() throws Exception {
        login("users/fan.json");
        final EventsVideoActivity video = open("505");
        waitFor(() -> texts(video).contains("36"));
        video.findViewById(R.id.events_video_bottom_btn_ll_message).performClick();
        EditText box = (EditText) video.findViewById(R.id.act_dynamic_detail_et_comment);
        View send = video.findViewById(R.id.act_dynamic_detail_ib_sendmsg);

        // Three characters are below the 5-character minimum, so send stays disabled.
        box.setText("太好听");
        assertFalse(send.isEnabled());
        // 141 characters pass the enable rule but are refused on send for exceeding 140.
        box.setText(new String(new char[141]).replace('\0', '好'));
        send.performClick();
        assertEquals("评论内容需在5-140个字之间", ShadowToast.getTextOfLatestToast());
        // Ten allowed characters plus one surrogate pair are refused for the pair alone.
        box.setText("好听好听好听好听好听\uD83D\uDE00");
        send.performClick();
        assertEquals("评论中含有不支持的字符", ShadowToast.getTextOfLatestToast());
        settle(300);
        // None of the refused texts reached even the first statistics request.
        assertTrue(requests("video/comment/statistics").isEmpty());

        // A statistics answer whose s field is empty makes the screen refuse the comment with the
        // sensitive-word toast and skip the create request.
        serve(Collections.singletonMap("video/comment/statistics.json", "{\"s\":\"\"}"));
        box.setText("这首歌让我想起了大学时光");
        send.performClick();
        waitFor(() -> "评论含有敏感词，请修改后再发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requests("video/comment/create").isEmpty());
    }
}
