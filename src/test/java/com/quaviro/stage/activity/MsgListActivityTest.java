package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.view.ScrollIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MsgListActivityTest extends StageTest {

    /** The dynamics tab, reached from the launcher as the user does. */
    static MsgListActivity openTab() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.findViewById(R.id.iv_home_dynamic).performClick();
        settle(200);
        return (MsgListActivity) home.getLocalActivityManager().getCurrentActivity();
    }

    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    @Test
    public void aGuestSeesThePlayersWallThenTheFansWall() throws Exception {
        final MsgListActivity list = openTab();
        waitFor(() -> texts(list).contains("今晚七点直播，来听我唱新歌！"));
        assertTrue(requests("statuses/timeline/all").get(0).contains("from=0"));

        ((ScrollIndicator) list.findViewById(R.id.indicator)).getViewAt(1).performClick();
        waitFor(() -> requests("from=1").size() > 0);
        assertTrue(requests("from=1").get(0).contains("statuses/timeline/all"));
    }

    @Test
    public void aLoggedInFanSeesTheFriendsTimelineAndThePostButtonOpensTheEditor() throws Exception {
        login("users/fan.json");
        final MsgListActivity list = openTab();
        waitFor(() -> texts(list).contains("第一次来看现场"));
        assertTrue(texts(list).contains("新歌排练中，周末见"));
        assertTrue(texts(list).contains("12\""));
        assertTrue(requests("statuses/timeline/friends").get(0).contains("from=0"));

        list.findViewById(R.id.iv_title_right).performClick();
        assertEquals(UploadMsgActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePostButtonAsksAGuestToLogInAndOffersAStagerMessageOrVideo() throws Exception {
        MsgListActivity list = openTab();
        list.findViewById(R.id.iv_title_right).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        login("users/stager.json");
        list.findViewById(R.id.iv_title_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.bt_send_msg).performClick();
        assertFalse(popup.isShowing());
        assertEquals(UploadMsgActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheServerMessage() throws Exception {
        serveWithout("statuses/timeline/all.json");
        openTab();
        waitFor(() -> "没有找到请求的内容".equals(ShadowToast.getTextOfLatestToast()));
    }
}
