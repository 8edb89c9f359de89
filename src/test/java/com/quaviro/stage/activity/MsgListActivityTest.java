/*
 * Tests the dynamics tab hosted by HomeActivity. It checks which timeline each of its two walls
 * loads for a guest and for a logged-in fan, and what the post button does for a guest, a fan and
 * a stager. It also covers liking, unliking and deleting rows, including a like answer that
 * arrives after another row was shared. openTab starts the home from the package's launch intent,
 * taps the dynamics icon and returns the hosted child. row finds a shown row of the players' wall
 * by its text and returns null when none matches. Where the first load must use the friends
 * timeline, login runs before openTab.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.activity.BaseFragmentActivity;
import com.quaviro.yinyuestage.utils.UtilsHelper;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;
import com.quaviro.yinyuestage.view.ScrollIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MsgListActivityTest extends StageTest {

    /** The dynamics tab, reached from the launcher as the user does. */
    static MsgListActivity openTab() throws Exception {
        // The package's launch intent starts the home as the launcher would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.findViewById(R.id.iv_home_dynamic).performClick();
        settle(200);
        return (MsgListActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void aGuestSeesThePlayersWallThenTheFansWall() throws Exception {
        final MsgListActivity list = openTab();
        waitFor(() -> texts(list).contains("今晚七点直播，来听我唱新歌！"));
        // The requests are joined so from=0 may match in any of them.
        assertTrue(String.join("\n", requests("statuses/timeline/all")).contains("from=0"));

        ((ScrollIndicator) list.findViewById(R.id.indicator)).getViewAt(1).performClick();
        // Tapping the indicator's second tab loads the fans wall, whose request carries from=1.
        waitFor(() -> requests("from=1").size() > 0);
        assertTrue(requests("from=1").get(0).contains("statuses/timeline/all"));

        // a login reloads both walls from the friends' timeline
        login("users/fan.json");
        // After login, the login-success broadcast makes the tab reload, and both walls are
        // expected to ask for the friends timeline, two requests in all.
        UtilsHelper.sendBroadCast(list, BaseFragmentActivity.LOGIN_SUCCESS_ACTION);
        waitFor(() -> requests("statuses/timeline/friends").size() == 2);
    }

    @Test
    public void afterAFanPostsTheHomeShowsTheFansWall() throws Exception {
        login("users/fan.json");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // the editor, in front of the home, answers a sent dynamic with this intent
        home.pause().stop();
        // The new intent arrives while the home is stopped; restart and resume then let it open
        // the dynamics tab.
        home.newIntent(new Intent().putExtra("message_activity", "fans_type")).restart().resume();
        settle(200);
        MsgListActivity list = (MsgListActivity) home.get().getLocalActivityManager().getCurrentActivity();
        // Pager item 1 is the fans wall.
        assertEquals(1, ((ViewPager) list.findViewById(R.id.vp_list)).getCurrentItem());
    }

    @Test
    public void aLoggedInFanSeesTheFriendsTimelineAndThePostButtonOpensTheEditor() throws Exception {
        login("users/fan.json");
        final MsgListActivity list = openTab();
        waitFor(() -> texts(list).contains("第一次来看现场"));
        assertTrue(texts(list).contains("今晚七点直播，来听我唱新歌！"));
        assertTrue(texts(list).contains("12\""));
        assertTrue(String.join("\n", requests("statuses/timeline/friends")).contains("from=0"));

        // For a logged-in fan the post button starts the editor at once, without a pop-up.
        list.findViewById(R.id.iv_title_right).performClick();
        assertEquals(UploadMsgActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePostButtonAsksAGuestToLogInAndOffersAStagerMessageOrVideo() throws Exception {
        MsgListActivity list = openTab();
        // A guest is sent to the login screen instead.
        list.findViewById(R.id.iv_title_right).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // After a stager login the same button shows a pop-up; choosing the message closes it and
        // starts the editor.
        login("account/stage/show.json");
        list.findViewById(R.id.iv_title_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.bt_send_msg).performClick();
        assertFalse(popup.isShowing());
        assertEquals(UploadMsgActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row of the players' wall that shows the given text. */
    static View row(MsgListActivity list, String text) {
        // Only child views the list currently holds are searched, so a row that is not shown gives
        // null.
        ListView lv = ((PullToLoadListView) list.findViewById(R.id.lv_msg)).getRefreshableView();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void rowsAreLikedAndUnlikedAndTheFansOwnRowIsDeleted() throws Exception {
        login("users/fan.json");
        final MsgListActivity list = openTab();
        // Both rows must be shown before either is looked up.
        waitFor(() -> row(list, "第一次来看现场") != null);
        final View first = row(list, "今晚七点直播，来听我唱新歌！");
        first.findViewById(R.id.rl_like).performClick();
        // Matching "9\n" looks for a shown text that ends in 9, not just any text that contains a
        // 9.
        waitFor(() -> texts(first).contains("9\n"));
        assertEquals(list.getString(R.string.msg_like_ok), ShadowToast.getTextOfLatestToast());
        // The like is posted with this row's status id.
        DynamicDetailActivityTest.assertPosted(requests("statuses/commend.json").get(0), "sid=9002");

        final View mine = row(list, "第一次来看现场");
        settle(400);
        mine.findViewById(R.id.rl_like).performClick();
        // The fan's own row was already liked, so this tap unlikes it, its count drops from 3 to
        // 2, and the request goes to the cancel endpoint.
        waitFor(() -> texts(mine).contains("2\n"));
        assertEquals(list.getString(R.string.msg_unlike_ok), ShadowToast.getTextOfLatestToast());
        DynamicDetailActivityTest.assertPosted(requests("statuses/commend/cancel").get(0), "sid=9102");

        // The delete action is hidden on another user's row and available on the fan's own row.
        assertEquals(View.GONE, first.findViewById(R.id.tv_delete).getVisibility());
        mine.findViewById(R.id.tv_delete).performClick();
        // The confirm dialog's left button confirms the delete.
        dialogWith(R.id.share_dlg_btn_left).findViewById(R.id.share_dlg_btn_left).performClick();
        waitFor(() -> row(list, "第一次来看现场") == null);
        assertEquals(list.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
        DynamicDetailActivityTest.assertPosted(requests("statuses/delete").get(0), "sid=9102");

        // the detail screen answers that it deleted the row it was opened from
        row(list, "今晚七点直播，来听我唱新歌！").findViewById(R.id.ll_item).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The result carries row position 0 under DYNAMIC_POSTION, and the list is expected to
        // remove that row.
        shadowOf(list).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra(MsgListActivity.DYNAMIC_POSTION, 0));
        settle(100);
        assertEquals(null, row(list, "今晚七点直播，来听我唱新歌！"));
    }

    @Test
    public void aLikeAnswerChangesTheLikedRowNotARowSharedMeanwhile() throws Exception {
        login("users/fan.json");
        final MsgListActivity list = openTab();
        waitFor(() -> row(list, "第一次来看现场") != null);
        final View first = row(list, "今晚七点直播，来听我唱新歌！");
        final View mine = row(list, "第一次来看现场");
        first.findViewById(R.id.rl_like).performClick();
        // the share is tapped before the like's answer arrives
        mine.findViewById(R.id.tv_share).performClick();
        // The like's answer must change the first row, the one it was sent for, even though the
        // other row was shared in the meantime.
        waitFor(() -> texts(first).contains("9\n"));
        settle(400);

        // the shared row keeps its own count: 3 liked, so an unlike shows 2
        mine.findViewById(R.id.rl_like).performClick();
        // Waiting for the unlike toast makes sure the answer has been applied before the count is
        // read.
        waitFor(() -> list.getString(R.string.msg_unlike_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(mine).contains("2\n"));
        DynamicDetailActivityTest.assertPosted(requests("statuses/commend/cancel").get(0), "sid=9102");
    }

    @Test
    public void aFailedLoadShowsTheServerMessage() throws Exception {
        // Only the guest timeline fails, which is the one a logged-out openTab loads first.
        serveWithout("statuses/timeline/all.json");
        openTab();
        waitFor(() -> "没有找到请求的内容".equals(ShadowToast.getTextOfLatestToast()));
    }
}
