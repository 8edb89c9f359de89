/*
 * Tests the detail screen of a feed dynamic: loading its text, comments, likers, sharers and voice
 * note, then liking, commenting, replying and deleting it. Most tests start the screen through
 * open(), which sends the same extras a feed row sends, and wait until both the dynamic and its
 * first comment are shown. Server traffic is checked through the logged requests, and assertPosted
 * reads the body of a logged POST. Results handed back to the feed list carry the row position,
 * which the list uses to update or drop that row.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

public class DynamicDetailActivityTest extends StageTest {

    /** The detail as a feed row opens it (AbstractMsgAdapter: ll_item). */
    static DynamicDetailActivity open() throws Exception {
        // dynamic_id, mType and dynamic_position are the extras the first test reads off a real
        // feed row's intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
        intent.putExtra("dynamic_id", 9002L);
        intent.putExtra("mType", "player_type");
        intent.putExtra("dynamic_position", 0);
        final DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        // Waiting for a comment and the dynamic's text together means both the show and the
        // comments answers have been applied.
        waitFor(() -> texts(detail).contains("唱得真好听") && texts(detail).contains("今晚七点直播，来听我唱新歌！"));
        return detail;
    }

    /** The logged request was a POST carrying every given parameter. */
    static void assertPosted(String request, String... params) {
        // The logged line must start with the method; a GET carrying the same parameters fails
        // here.
        assertTrue(request, request.startsWith("POST"));
        for (String param : params) {
            // The fourth tab-separated field holds the parameters; wrapping it in & makes each
            // check match a whole pair, e.g. "sid=9002" is found in "&sid=9002&cid=0&", but
            // "sid=900" is not.
            assertTrue(request, ("&" + request.split("\t")[3] + "&").contains("&" + param + "&"));
        }
    }

    @Test
    public void aFeedRowOpensTheDynamicWithItsCommentsLikersSharersAndVoice() throws Exception {
        login("users/fan.json");
        final MsgListActivity list = MsgListActivityTest.openTab();
        waitFor(() -> texts(list).contains("今晚七点直播，来听我唱新歌！"));
        // findViewById returns the first ll_item, which is the row for the only dynamic the feed
        // shows.
        list.findViewById(R.id.ll_item).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9002L, intent.getLongExtra("dynamic_id", 0));
        assertEquals(0, intent.getIntExtra("dynamic_position", -1));
        assertEquals("player_type", intent.getStringExtra("mType"));

        // Starting from the captured intent proves the row's extras alone are enough for the
        // detail to load.
        final DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        waitFor(() -> texts(detail).contains("唱得真好听") && texts(detail).contains("今晚七点直播，来听我唱新歌！"));
        String shown = texts(detail);
        assertTrue(shown.contains("小鹿歌手\n") && shown.contains("北京") && shown.contains("周末一定去"));
        assertEquals("8", ((TextView) detail.findViewById(R.id.act_dynamic_detail_tv_like)).getText().toString());
        // The likers and sharers grids fill from a later request, so their counts are awaited
        // rather than read at once.
        waitFor(() -> ((GridView) detail.findViewById(R.id.dynamic_detail_header_gv_like)).getCount() == 2
                && ((GridView) detail.findViewById(R.id.dynamic_detail_header_gv_forward)).getCount() == 1);
        // All three loads are keyed by the dynamic id from the intent.
        assertTrue(requests("statuses/show").get(0).contains("sid=9002"));
        assertTrue(requests("statuses/comments/show").get(0).contains("sid=9002"));
        assertTrue(requests("statuses/users/commend").get(0).contains("sid=9002"));

        // the voice note plays in its row
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://image.musicstage.example/audio/9002.aac"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The media info registered just above (12000 ms long, no preparation delay) lets the
        // shadow media player prepare that audio URL.
        final View play = detail.findViewById(R.id.iv_item_audio_play);
        play.performClick();
        // The play view turns selected only once playback has started.
        waitFor(() -> play.isSelected());

        // back hands the row the dynamic as it is now (here liked once more)
        final TextView likes = (TextView) detail.findViewById(R.id.act_dynamic_detail_tv_like);
        // A like raises the count from 8 to 9 before leaving, so the result must carry the changed
        // dynamic.
        detail.findViewById(R.id.act_dynamic_detail_ib_like).performClick();
        waitFor(() -> "9".equals(likes.getText().toString()));
        detail.findViewById(R.id.iv_title_left).performClick();
        // The back button sets result code 14 for the list to read.
        assertEquals(14, shadowOf(detail).getResultCode());
        // Feeding the detail's result intent to the list stands in for returning to it; the row
        // must then show the new count.
        shadowOf(list).receiveResult(intent, 14, shadowOf(detail).getResultIntent());
        settle(100);
        assertTrue(texts(MsgListActivityTest.row(list, "今晚七点直播，来听我唱新歌！")).contains("9\n"));
    }

    @Test
    public void aMissingDynamicClosesTheDetailAndDropsTheRow() throws Exception {
        // The show request answers with an error body carrying a display message, which the screen
        // shows as a toast before closing.
        serve(Collections.singletonMap("statuses/show.json",
                "{\"error_code\":\"30126\",\"display_message\":\"动态不存在或已被删除！\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
        intent.putExtra("dynamic_id", 9002L);
        // Position 3 must come back unchanged in the result so the list knows which row to drop.
        intent.putExtra("dynamic_position", 3);
        final DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        // the page closes 600 ms after the answer
        waitFor(() -> {
            // Each poll moves the main looper clock 100 ms, so the close scheduled 600 ms after
            // the answer becomes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return detail.isFinishing();
        });
        assertEquals("动态不存在或已被删除！", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra(MsgListActivity.DYNAMIC_POSTION, -1));
    }

    @Test
    public void aCommentAndAReplyReachTheServerAndTheListReloads() throws Exception {
        login("users/fan.json");
        final DynamicDetailActivity detail = open();
        // The message button reveals the comment panel that holds the text box and send button.
        detail.findViewById(R.id.act_dynamic_detail_ib_message).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.act_dynamic_detail_rl_commentpp).getVisibility());
        ((EditText) detail.findViewById(R.id.act_dynamic_detail_et_comment)).setText("期待周末的演出");
        detail.findViewById(R.id.act_dynamic_detail_ib_sendmsg).performClick();
        waitFor(() -> detail.getString(R.string.comment_send_success).equals(toast()));
        // A plain comment posts with cid=0; the reply below posts the replied comment's id
        // instead.
        assertPosted(requests("statuses/comments/post").get(0), "sid=9002", "cid=0", "text=期待周末的演出");
        // The comment count rises to 3 without waiting for the reload.
        assertEquals("3", ((TextView) detail.findViewById(R.id.act_dynamic_detail_tv_message)).getText().toString());
        // A second comments request shows the list reloads after a successful post.
        waitFor(() -> requests("statuses/comments/show").size() >= 2);

        // a tap on a comment answers its author
        ListView comments = ((com.quaviro.yinyuestage.pullview.PullToLoadListView)
                detail.findViewById(R.id.act_dynamic_detail_plv_comment)).getRefreshableView();
        // Position 1 is the item whose author the reply hint then names.
        comments.performItemClick(null, 1, 0);
        EditText box = (EditText) detail.findViewById(R.id.act_dynamic_detail_et_comment);
        assertEquals("回复 小雨", box.getHint().toString());
        box.setText("谢谢你的支持呀");
        detail.findViewById(R.id.act_dynamic_detail_ib_sendmsg).performClick();
        // The reply reuses the same box and send button, now aimed at the tapped comment.
        waitFor(() -> requests("statuses/comments/post").size() == 2);
        assertPosted(requests("statuses/comments/post").get(1), "sid=9002", "cid=701", "text=谢谢你的支持呀");
    }

    @Test
    public void aCommentShorterThanTenOrLongerThan280UnitsIsNotSent() throws Exception {
        login("users/fan.json");
        DynamicDetailActivity detail = open();
        detail.findViewById(R.id.act_dynamic_detail_ib_message).performClick();
        EditText box = (EditText) detail.findViewById(R.id.act_dynamic_detail_et_comment);
        View send = detail.findViewById(R.id.act_dynamic_detail_ib_sendmsg);
        // Two characters are below the minimum, so the send button is disabled.
        box.setText("好听");
        assertFalse(send.isEnabled());
        // performClick calls the click listener even on a disabled view, so the length check in
        // the handler is reached too.
        send.performClick();
        assertEquals(detail.getString(R.string.comment_content_min), toast());

        // 141 copies of one Chinese character count as 282 units, over 280; the button enables,
        // yet the send is refused with the same toast.
        box.setText(new String(new char[141]).replace('\0', '好'));
        assertTrue(send.isEnabled());
        // Without this reset, the earlier toast would satisfy the assertion below.
        ShadowToast.reset();
        send.performClick();
        assertEquals(detail.getString(R.string.comment_content_min), toast());
        settle(300);
        // Neither refused text reached the server.
        assertTrue(requests("statuses/comments/post").isEmpty());
    }

    @Test
    public void likeThenUnlikeChangeTheCountAndAGuestIsSentToLogIn() throws Exception {
        login("users/fan.json");
        final DynamicDetailActivity detail = open();
        final TextView count = (TextView) detail.findViewById(R.id.act_dynamic_detail_tv_like);
        // A like posts to commend, raises the count 8 to 9 and toasts; a second tap cancels it and
        // returns the count to 8.
        detail.findViewById(R.id.act_dynamic_detail_ib_like).performClick();
        waitFor(() -> "9".equals(count.getText().toString()));
        assertEquals(detail.getString(R.string.works_detail_commend_success), toast());
        assertPosted(requests("statuses/commend.json").get(0), "sid=9002");

        detail.findViewById(R.id.act_dynamic_detail_ib_like).performClick();
        waitFor(() -> "8".equals(count.getText().toString()));
        assertEquals(detail.getString(R.string.works_detail_cancle_commend_success), toast());
        assertPosted(requests("statuses/commend/cancel").get(0), "sid=9002");

        // Logging out mid-screen must make the next tap open the login screen instead of sending a
        // request.
        com.quaviro.yinyuestage.controller.UserDataController.getInstance().logOut();
        detail.findViewById(R.id.act_dynamic_detail_ib_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAuthorDeletesTheDynamicAfterConfirming() throws Exception {
        // Logging in as the stager account is what makes the delete button appear, once the
        // dynamic has loaded.
        login("account/stage/show.json");
        final DynamicDetailActivity detail = open();
        waitFor(() -> detail.findViewById(R.id.tv_delete).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.tv_delete).performClick();
        // The left button of the confirm dialog confirms the delete; only then is the request sent
        // and the screen closed.
        dialogWith(R.id.share_dlg_btn_left).findViewById(R.id.share_dlg_btn_left).performClick();
        waitFor(() -> detail.isFinishing());
        assertEquals(detail.getString(R.string.msg_delete_success), toast());
        assertPosted(requests("statuses/delete").get(0), "sid=9002");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result carries position 0, the value open() put in the intent.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra(MsgListActivity.DYNAMIC_POSTION, -1));
    }

    @Test
    public void aStagerWithoutALevelStillShowsTheDynamic() throws Exception {
        login("users/fan.json");
        // The stored answer is served with the level field cut out by exact text replacement, so
        // the fixture must contain that text as written.
        serve(Collections.singletonMap("statuses/show.json", read("statuses/show.json").replace(", \"levelType\": \"A\"", "")));
        final DynamicDetailActivity detail = open();
        assertTrue(texts(detail).contains("小鹿歌手\n"));
    }
}
