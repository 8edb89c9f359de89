/*
 * Tests the message center a fan reaches from the personal tab. It checks the comment and
 * private-letter lists with their unread counts, opening a chat from a letter, the hint shown for
 * a type with no messages, and the toast shown for a failed load. The first test follows the real
 * path from the launcher to get the center's intent, while open builds the center with no extras.
 * Each list type is a msg/list request told apart by its type parameter.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class MsgTogetherActivityTest extends StageTest {

    /** The message center as a personal page's message row opens it (no extras). */
    static MsgTogetherActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgTogetherActivity.class);
        return Robolectric.buildActivity(MsgTogetherActivity.class, intent).setup().get();
    }

    @Test
    public void aFanSeesCommentsAndPrivateLettersAndALetterOpensTheChat() throws Exception {
        login("users/fan.json");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.findViewById(R.id.iv_home_pk).performClick();
        settle(200);
        // A logged-in fan's personal tab hosts FollowerPersonalActivity, whose message row starts
        // the center.
        FollowerPersonalActivity personal = (FollowerPersonalActivity) home.getLocalActivityManager().getCurrentActivity();
        personal.findViewById(R.id.act_personal_rl_message).performClick();
        Intent intent = shadowOf(personal).getNextStartedActivity();
        assertEquals(MsgTogetherActivity.class.getName(), intent.getComponent().getClassName());

        final MsgTogetherActivity center = Robolectric.buildActivity(MsgTogetherActivity.class, intent).setup().get();
        // The wait covers the comment text and the letter count together, so the count assertions
        // that follow see loaded values.
        waitFor(() -> texts(center).contains("评论了你：周末一起去看演出吗？") && text(center, R.id.tv_fans_secret_cnt).equals("1"));
        assertEquals("2", text(center, R.id.tv_fans_comment_cnt));
        assertEquals(View.GONE, center.findViewById(R.id.tv_fans_notify_cnt).getVisibility());
        assertTrue(requests("msg/list").get(0).contains("type=comment"));

        center.findViewById(R.id.iv_fans_secret).performClick();
        final ListView list = ((PullToLoadListView) center.findViewById(R.id.listview)).getRefreshableView();
        // The switch counts as done once a privateMessage request has gone out, the comment rows
        // are gone and the list holds rows again.
        waitFor(() -> requests("type=privateMessage").size() > 0 && !texts(center).contains("评论了你")
                && list.getChildCount() > 0);
        // Clicking the letter at position 0 starts the chat with that sender's id and name as
        // extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(center).getNextStartedActivity();
        assertEquals(ChatSecretActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10001L, chat.getLongExtra(ChatSecretActivity.PERSON_ID, 0));
        assertEquals("小鹿歌手", chat.getStringExtra(ChatSecretActivity.PERSON_NAME));
    }

    @Test
    public void anEmptyTypeShowsItsHintAndAFailedLoadTheServersMessage() throws Exception {
        // Every msg/list request answers with an empty data array, so the first type shown,
        // comments, displays its no-data hint.
        serve(Collections.singletonMap("msg/list.json", "{\"data\":[]}"));
        login("users/fan.json");
        final MsgTogetherActivity center = open();
        waitFor(() -> texts(center).contains(center.getString(R.string.list_msg_comment_nodata)));

        // The failing answer is set before notify is tapped, so that type's load is the one that
        // fails.
        serveWithout("msg/list.json");
        center.findViewById(R.id.iv_fans_notify).performClick();
        waitFor(() -> "没有找到请求的内容".equals(toast()));
    }
}
