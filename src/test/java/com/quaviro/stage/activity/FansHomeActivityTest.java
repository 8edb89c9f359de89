/*
 * Robolectric tests for the page that shows another user's fan profile. The private fanPage helper
 * serves that user's profile, starts the page with person_id and person_name extras, and waits
 * until both the header and the timeline have loaded. The tests then check three things: the
 * header fields and title buttons when logged in, the login redirect when logged out, and the page
 * closing itself when no user is given.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;

import java.util.Collections;

public class FansHomeActivityTest extends StageTest {

    /** The fan 20003's page as a list row (AttentionListAdapter) opens it, once its answers are in. */
    private FansHomeActivity fanPage() throws Exception {
        // The fan fixture is reused for a second user by swapping its id 20002 for 20003 and its
        // nickname, so the page shows someone other than the logged-in fan.
        serve(Collections.singletonMap("account/stage/show.json",
                read("users/fan.json").replace("20002", "20003").replace("追光的粉丝", "夜猫子")));
        final FansHomeActivity page = start(FansHomeActivity.class,
                new Intent().putExtra("person_id", 20003L).putExtra("person_name", "夜猫子"));
        // The wait covers both the header's dynamic count and a timeline row, so callers can
        // assert on either one without racing the other request.
        waitFor(() -> "2".equals(text(page, R.id.dynamic_fan_num)) && texts(page).contains("新歌录好了，明天发布。"));
        return page;
    }

    @Test
    public void showsTheFansTimelineAndHeaderAndOpensAPrivateMessage() throws Exception {
        login("users/fan.json");
        final FansHomeActivity page = fanPage();
        // The timeline request must carry the shown person's uid, not the logged-in fan's 20002.
        assertTrue(requests("statuses/timeline/user").get(0).contains("uid=20003"));
        assertEquals("夜猫子", text(page, R.id.act_personal_tv_intr));
        assertEquals("爱听歌", text(page, R.id.act_personal_tv_reward));
        assertEquals("lv0", text(page, R.id.act_personal_tv_class));
        assertEquals("128", text(page, R.id.personal_center_text_fans));

        Intent chat = tap(page, R.id.tv_title_right_msg);
        assertEquals(ChatSecretActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(20003L, chat.getLongExtra("person_id", 0));
        assertEquals("夜猫子", chat.getStringExtra("person_name"));

        // Following is checked by its effect on the page: the button text changes, the fan count
        // goes from 128 to 129, and one create request names the shown user.
        page.findViewById(R.id.tv_title_attention).performClick();
        waitFor(() -> "取消关注".equals(text(page, R.id.tv_title_attention)));
        assertEquals("129", text(page, R.id.personal_center_text_fans));
        assertTrue(requests("friendships/create").get(0).contains("uid=20003"));
    }

    @Test
    public void followingOrMessagingWhileLoggedOutGoesToLogin() throws Exception {
        FansHomeActivity page = fanPage();
        // This test has no login call, so both title buttons must open the login screen instead of
        // acting.
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.tv_title_attention).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.tv_title_right_msg).getComponent().getClassName());
        // Being sent to login must not have sent any follow request.
        assertTrue(requests("friendships/create").isEmpty());
    }

    @Test
    public void withoutAUserThePageCloses() throws Exception {
        // With an empty intent (no person_id) the activity finishes during setup.
        assertTrue(start(FansHomeActivity.class, new Intent()).isFinishing());
    }
}
