/*
 * Checks which screen StageApp's navigation helpers start, read back from the intent recorded on a
 * bare activity. gotoLogin starts LoginActivity. gotoPersonInfo with (false, false) starts
 * FansHomeActivity and with (false, true) starts SinglePlayerActivity. After logging in as the
 * stager with uid 10001, (true, true) starts PersonalActivity.
 */
package com.quaviro.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaviro.stage.activity.FansHomeActivity;
import com.quaviro.stage.activity.LoginActivity;
import com.quaviro.stage.activity.PersonalActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StageAppTest extends StageTest {

    @Test
    public void gotoLoginAndGotoPersonInfoStartTheScreensTheyName() throws Exception {
        // A plain Activity is enough to start from; its shadow records each started intent so they
        // can be read back in order.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StageApp app = StageApp.getMyApplication();

        app.gotoLogin(from);
        assertEquals(LoginActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        app.gotoPersonInfo(from, false, false, 10002L, "阿杰");
        assertEquals(FansHomeActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        app.gotoPersonInfo(from, false, true, 10001L, "小鹿歌手");
        Intent player = shadowOf(from).getNextStartedActivity();
        assertEquals(SinglePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The recorded intent is built into a real activity to show that the uid reaches the
        // page's account/stage/show request.
        final SinglePlayerActivity page = Robolectric.buildActivity(SinglePlayerActivity.class, player).setup().get();
        waitFor(() -> texts(page).contains("小鹿歌手") && requests("account/stage/show").size() > 0);
        assertTrue(requests("account/stage/show").get(0).contains("uid=10001"));

        // Logs in as the user whose uid matches the one passed below, before the call with the
        // first flag set.
        login("account/stage/show.json");
        app.gotoPersonInfo(from, true, true, 10001L, "小鹿歌手");
        assertEquals(PersonalActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
