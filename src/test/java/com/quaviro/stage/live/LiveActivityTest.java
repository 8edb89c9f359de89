/*
 * Drives the live room, opened the way its push notification opens it. A payload for live show 7
 * is broadcast to the push receiver, and the intent saved in notification 7 starts the activity.
 * The tests check the room's loaded texts, the chat send and the leave request on destroy, the
 * video URI, the finish when the show cannot be found, a tap in the works grid, and the gift popup
 * with its anchor, star-balance and channel-fetch rules. The gift tests share pickGift, which
 * waits for the gift, star-count and channel requests before opening the popup.
 */
package com.quaviro.stage.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.RechargeWebViewActivity;
import com.quaviro.stage.receiver.PushSdkMsgReceiver;
import com.quaviro.yinyuestage.pullview.PullToLoadGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LiveActivityTest extends StageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push for live show 7 arrives; its notification opens the room. */
    private ActivityController<LiveActivity> openFromPush() throws Exception {
        login("users/fan.json");
        // The receiver is targeted by class name, and action 10001 carries the payload as UTF-8
        // bytes.
        Intent push = new Intent().setClassName(app, PushSdkMsgReceiver.class.getName());
        push.putExtra("action", 10001);
        push.putExtra("payload", "{\"id\":7,\"dataType\":\"live\",\"aps\":{\"alert\":\"夏夜歌会开播了\"}}".getBytes("UTF-8"));
        app.sendBroadcast(push);
        settle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the payload's id, 7, and the intent saved in its
        // pending intent is what tapping it would start.
        Intent open = shadowOf(shadowOf(nm).getNotification(7).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(LiveActivity.class, open).setup();
    }

    private View popup() {
        // Reads the application's latest popup, so once the count picker is shown this returns the
        // picker. Callers keep the gift popup's content view in a local before opening it.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    @Test
    public void theRoomShowsAnchorsOnlineCountChatAndRankAndTakesAChatLine() throws Exception {
        ActivityController<LiveActivity> controller = openFromPush();
        final LiveActivity live = controller.get();
        waitFor(() -> texts(live).contains("人气256") && texts(live).contains("加油！")
                && texts(live).contains("小鹿歌手") && texts(live).contains("星星"));
        // The room's own detail request carries liveId=7.
        assertTrue(requests("/stage\t").get(0).contains("liveId=7"));

        ((EditText) live.findViewById(R.id.et_discuss_text)).setText("唱得真好");
        live.findViewById(R.id.tv_discuss_send).performClick();
        waitFor(() -> !requests("stage/chat").isEmpty());
        // The chat line goes out on channel ch-7 with the typed text as content.
        assertTrue(requests("stage/chat").get(0).contains("channel=ch-7"));
        assertTrue(requests("stage/chat").get(0).contains("content=唱得真好"));
        waitFor(() -> texts(live).contains("小鹿粉丝："));

        // Destroying the activity must send the leave request.
        controller.destroy();
        waitFor(() -> !requests("stage/out").isEmpty());
    }

    @Test
    public void theRoomPlaysTheShow() throws Exception {
        final LiveActivity live = openFromPush().get();
        waitFor(() -> live.findViewById(R.id.vp_list) != null);
        VideoView video = (VideoView) live.findViewById(R.id.videoView);
        assertEquals("http://live.musicstage.example/hls/7.m3u8", shadowOf(video).getVideoURIString());
    }

    @Test
    public void aShowThatCannotBeFoundClosesTheRoom() throws Exception {
        // With no live id extra at all, the activity finishes during setup.
        LiveActivity noId = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class)).setup().get();
        assertTrue(noId.isFinishing());
        // With the room request unserved, the room opened from the push finishes and shows the
        // not-found toast.
        serveWithout("live.musicstage.example/stage");
        final LiveActivity live = openFromPush().get();
        waitFor(live::isFinishing);
        assertEquals("没有找到请求的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWorksLibraryOpensAWork() throws Exception {
        final LiveActivity live = openFromPush().get();
        waitFor(() -> live.findViewById(R.id.gridview) != null);
        final GridView grid = ((PullToLoadGridView) live.findViewById(R.id.gridview)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 1 && texts(live).contains("夜空中最亮的星"));
        // Position 0 is the single loaded work, and the tap starts the work screen with its id as
        // a string extra.
        grid.performItemClick(null, 0, 0);
        Intent work = shadowOf(live).getNextStartedActivity();
        assertEquals(EventsVideoActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("7001", work.getStringExtra("works_id"));
    }

    /** Opens the gift list from the input box and picks the first gift. */
    private LiveActivity pickGift() throws Exception {
        final LiveActivity live = openFromPush().get();
        waitFor(() -> !requests("stage/gifts").isEmpty() && !requests("stage/get-star-count").isEmpty()
                && !requests("stage/get-channel").isEmpty());
        settle(200);
        live.findViewById(R.id.iv_gift).performClick();
        ((ViewGroup) popup().findViewById(R.id.ll_gift_layout)).getChildAt(0).performClick();
        return live;
    }

    @Test
    public void aGiftGoesToThePickedAnchor() throws Exception {
        final LiveActivity live = pickGift();
        View send = popup();
        // Tapping the anchor row picks that anchor; without this step the send only shows a toast,
        // as the next test shows.
        send.findViewById(R.id.rl_live_anchor).performClick();
        send.findViewById(R.id.tv_gift_send).performClick();
        waitFor(() -> !requests("stage/send-gift").isEmpty());
        String sent = requests("stage/send-gift").get(0);
        // The send carries the channel, the live id and the picked anchor's id, with gift 1 and
        // the default count of 1.
        assertTrue(sent.contains("channel=ch-7") && sent.contains("liveId=7") && sent.contains("artistId=10001"));
        assertTrue(sent.contains("giftId=1") && sent.contains("count=1"));
        waitFor(() -> texts(live).contains("鲜花"));
    }

    @Test
    public void aGiftNeedsAnAnchorAndEnoughStars() throws Exception {
        LiveActivity live = pickGift();
        View send = popup();
        send.findViewById(R.id.tv_gift_send).performClick();
        // Nothing is sent, because no anchor has been picked yet.
        assertEquals(live.getString(R.string.live_send_to_who), ShadowToast.getTextOfLatestToast());

        // 66 roses at 10 stars need more than the 36 stars held
        send.findViewById(R.id.tv_gitf_num).performClick();
        // The picker's ll_four item sets the count to 66, while send still refers to the gift
        // popup's view.
        popup().findViewById(R.id.ll_four).performClick();
        send.findViewById(R.id.rl_live_anchor).performClick();
        send.findViewById(R.id.tv_gift_send).performClick();
        // The left button of the short-of-stars dialog leads to the recharge page.
        dialogWith(R.id.share_dlg_btn_left).findViewById(R.id.share_dlg_btn_left).performClick();
        Intent recharge = shadowOf(live).getNextStartedActivity();
        assertEquals(RechargeWebViewActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("http://m.musicstage.example/star", recharge.getStringExtra("url"));
        assertTrue(recharge.getBooleanExtra("need_login", false));
        RechargeWebViewActivity page = Robolectric.buildActivity(RechargeWebViewActivity.class, recharge).setup().get();
        // The page loads the star URL with the logged-in user's token appended as access_token.
        assertEquals("http://m.musicstage.example/star?access_token=Bearer test-token",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // No gift goes out when the stars fall short.
        assertTrue(requests("stage/send-gift").isEmpty());
    }

    @Test
    public void aFailingChannelFetchIsAskedOnceMoreNotForever() throws Exception {
        serveWithout("stage/get-channel");
        LiveActivity live = pickGift();
        View send = popup();
        send.findViewById(R.id.rl_live_anchor).performClick();
        send.findViewById(R.id.tv_gift_send).performClick();
        // The long settle leaves time for any further retry, so the count below cannot grow after
        // the check.
        settle(1000);
        // the room's own fetch, the send's fetch and one more
        assertEquals(3, requests("stage/get-channel").size());
        assertTrue(requests("stage/send-gift").isEmpty());
    }

    @Test
    public void aBigGiftSentWhileTheChannelIsFetchedPlaysItsAnimation() throws Exception {
        // rich serves 1000 stars and a single gift priced 10 with a gif image, so 66 of it cost
        // 660 and stay within the balance.
        java.util.Map<String, String> rich = new java.util.HashMap<String, String>();
        rich.put("stage/get-star-count", "{\"count\":1000}");
        rich.put("stage/gifts", "{\"data\":[{\"id\":1,\"name\":\"鲜花\",\"price\":10,\"headImg\":\"\","
                + "\"gifImage\":\"http://image.musicstage.example/images/rose.gif\"}]}");
        java.util.Map<String, String> noChannel = new java.util.HashMap<String, String>(rich);
        noChannel.put("stage/get-channel", null);
        serve(noChannel); // the room opens without a channel
        pickGift();
        serve(rich); // the send's own fetch gets one
        View send = popup();
        send.findViewById(R.id.tv_gitf_num).performClick();
        popup().findViewById(R.id.ll_four).performClick(); // 66
        send.findViewById(R.id.rl_live_anchor).performClick();
        send.findViewById(R.id.tv_gift_send).performClick();
        waitFor(() -> !requests("stage/send-gift").isEmpty());
        // The big gift's gif is requested after the send goes through, which shows that its
        // animation starts.
        waitFor(() -> !requests("images/rose.gif").isEmpty());
    }
}
