/*
 * Logs in as a fan, opens that fan's own space, and from it opens the follows list and the fans
 * list by tapping their entries. For each list it checks the title, that the list request carries
 * uid 20002, and which page a tapped row starts with which person_id. In between, a pull-down
 * refresh against changed server data shows that the rows are fetched and bound again.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.rowWith;
import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.junit.Test;

import java.util.Collections;

public class AttentionActivityTest extends StageTest {

    @Test
    public void showsTheFollowsAndFansOfTheUserAndOpensTheTappedUsersPage() throws Exception {
        login("users/fan.json");
        FollowerPersonalActivity space = start(FollowerPersonalActivity.class, new Intent());

        // tap returns the intent that tapping the space's entry would start, and start launches
        // the activity from it.
        final AttentionActivity follows = start(AttentionActivity.class, tap(space, R.id.personal_center_Attention));
        waitFor(() -> texts(follows).contains("小鹿歌手") && texts(follows).contains("夜猫子"));
        assertEquals("关注", text(follows, R.id.tv_title_mid));
        // The list is requested for the space's user, 20002, and not for the user shown in a row.
        assertTrue(requests("friendships/friends").get(0).contains("uid=20002"));
        // a pull-down refresh binds the shown rows again
        serve(Collections.singletonMap("friendships/friends.json", read("friendships/friends.json").replace("夜猫子", "夜猫子2")));
        PullToLoadListView pull = (PullToLoadListView) follows.findViewById(R.id.act_attention_plv);
        PersonalPages.pull(pull, -1);
        waitFor(() -> texts(follows).contains("夜猫子2"));
        ListView list = pull.getRefreshableView();
        // The click goes to the row's inner main layout, the view this test expects to start the
        // user's page.
        rowWith(list, "小鹿歌手").findViewById(R.id.attention_item_rl_main).performClick();
        Intent stager = shadowOf(follows).getNextStartedActivity();
        assertEquals(SinglePlayerActivity.class.getName(), stager.getComponent().getClassName());
        // person_id carries the tapped user's id; a stager row leads to SinglePlayerActivity.
        assertEquals(10001L, stager.getLongExtra("person_id", 0));

        // The same activity class opens from the fans entry; the title and the request path tell
        // the two lists apart.
        final AttentionActivity fans = start(AttentionActivity.class, tap(space, R.id.act_followers_ll_follower));
        waitFor(() -> texts(fans).contains("夜猫子"));
        assertEquals("粉丝", text(fans, R.id.tv_title_mid));
        assertTrue(requests("friendships/followers").get(0).contains("uid=20002"));
        list = ((PullToLoadListView) fans.findViewById(R.id.act_attention_plv)).getRefreshableView();
        rowWith(list, "夜猫子").findViewById(R.id.attention_item_rl_main).performClick();
        Intent fan = shadowOf(fans).getNextStartedActivity();
        assertEquals(FansHomeActivity.class.getName(), fan.getComponent().getClassName());
        // A fan row leads to FansHomeActivity instead, again with the tapped user's id.
        assertEquals(20003L, fan.getLongExtra("person_id", 0));
    }
}
