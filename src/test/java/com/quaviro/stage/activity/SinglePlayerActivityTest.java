/*
 * Exercises the page of stager 10001 as it is opened from a list row or from a push. It covers the
 * header and counters, the works and dynamics tabs, the info card, following and unfollowing,
 * retrying a failed works load and the follow tap while logged out. playerPage waits until both
 * the works count and the follow label are loaded, so later taps act on a ready page. Requests are
 * checked through the shared request log for the uid each call sends.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.pullUp;
import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.receiver.PushSdkMsgReceiver;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class SinglePlayerActivityTest extends StageTest {

    /** The stager 10001's page as a list row (AttentionListAdapter) opens it. */
    private static SinglePlayerActivity playerPage() throws Exception {
        final SinglePlayerActivity page = start(SinglePlayerActivity.class,
                new Intent().putExtra("person_id", 10001L).putExtra("person_name", "小鹿歌手"));
        // Both the works count and the follow label must be in place before returning, so no test
        // taps the follow button before its state is known.
        waitFor(() -> "2".equals(text(page, R.id.ll_work_num)) && "关注".equals(text(page, R.id.tv_title_attention)));
        return page;
    }

    @Test
    public void showsTheStagersHeaderWorksAndDynamicsAndOpensTheInfoCard() throws Exception {
        login("users/fan.json");
        final SinglePlayerActivity page = playerPage();
        assertTrue(requests("video/lists").get(0).contains("uid=10001"));
        assertEquals("喜欢唱歌的大学生", text(page, R.id.act_personal_tv_reward));
        assertEquals("128", text(page, R.id.personal_center_text_fans));
        waitFor(() -> texts(page).contains("夜空中最亮的星"));

        // Switching to the dynamics tab requests the user's timeline, and switching back shows the
        // works again.
        page.findViewById(R.id.dynamic_llb).performClick();
        waitFor(() -> texts(page).contains("新歌录好了，明天发布。"));
        assertTrue(requests("statuses/timeline/user").get(0).contains("uid=10001"));
        page.findViewById(R.id.work_llb).performClick();
        waitFor(() -> texts(page).contains("夜空中最亮的星"));

        Intent card = tap(page, R.id.ll_player_info_layout);
        PersonalDetailsActivity details = start(PersonalDetailsActivity.class, card);
        assertEquals("小鹿歌手", text(details, R.id.tv_title_mid));
        assertEquals("165", text(details, R.id.editplayername_et_heightname));
        assertEquals("双子座", text(details, R.id.editplayername_et_starname));
        // The fans counter opens its list with index 1, read here from the intent its tap starts.
        assertEquals(1, tap(page, R.id.personal_center_fans).getIntExtra("index", -1));
    }

    @Test
    public void followingThenUnfollowingPostsEachAndFlipsTheButton() throws Exception {
        login("users/fan.json");
        final SinglePlayerActivity page = playerPage();
        page.findViewById(R.id.tv_title_attention).performClick();
        waitFor(() -> "取消关注".equals(text(page, R.id.tv_title_attention)));
        assertEquals(page.getString(R.string.follow_ok), toast());
        // The fan count moves with each change: 128 becomes 129 on follow and goes back to 128 on
        // unfollow.
        assertEquals("129", text(page, R.id.personal_center_text_fans));
        // Each logged request starts with its method and a tab, so this pattern checks that
        // following is a POST carrying uid 10001.
        assertTrue(requests("friendships/create").get(0).matches("POST\t.*uid=10001.*"));

        page.findViewById(R.id.tv_title_attention).performClick();
        waitFor(() -> "关注".equals(text(page, R.id.tv_title_attention)));
        assertEquals(page.getString(R.string.unfollow_ok), toast());
        assertEquals("128", text(page, R.id.personal_center_text_fans));
        assertTrue(requests("friendships/delete").get(0).contains("uid=10001"));
    }

    @Test
    public void worksThatFailedToLoadComeWithTheNextPull() throws Exception {
        serveWithout("video/lists.json");
        final SinglePlayerActivity page = start(SinglePlayerActivity.class,
                new Intent().putExtra("person_id", 10001L).putExtra("person_name", "小鹿歌手"));
        // The failed load counts as done once a works request was made and a toast shown; only
        // then are answers served again.
        waitFor(() -> !requests("video/lists").isEmpty() && toast() != null);
        serve(Collections.<String, String>emptyMap());
        // Pulling up the works list asks again, and the count then reads 2 from the retried
        // answer.
        pullUp((PullToLoadBase<?>) page.findViewById(R.id.lv_single_palyer));
        waitFor(() -> texts(page).contains("夜空中最亮的星"));
        assertEquals("2", text(page, R.id.ll_work_num));
    }

    @Test
    public void followingWhileLoggedOutGoesToLogin() throws Exception {
        SinglePlayerActivity page = playerPage();
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.tv_title_attention).getComponent().getClassName());
        assertTrue(requests("friendships/create").isEmpty());
    }

    @Test
    public void aPushAboutAStagerOpensThatStagersPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String push = "{\"id\": 10001, \"dataType\": \"stager\", \"aps\": {\"alert\": \"小鹿歌手发布了新作品\"}}";
        // The push carries 10001 both as the action extra and as its payload id, and the
        // notification is then looked up under that number.
        new PushSdkMsgReceiver().onReceive(app, new Intent()
                .putExtra("action", 10001).putExtra("payload", push.getBytes(StandardCharsets.UTF_8)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content PendingIntent holds the intent that opens the stager page.
        Intent open = shadowOf(shadowOf(notifications).getNotification(10001).contentIntent).getSavedIntent();

        SinglePlayerActivity page = start(SinglePlayerActivity.class, open);
        // The page takes its user id from the push intent, and its works request then uses that
        // id.
        assertEquals(10001L, page.mUserId);
        waitFor(() -> !requests("video/lists").isEmpty());
        assertTrue(requests("video/lists").get(0).contains("uid=10001"));
    }
}
