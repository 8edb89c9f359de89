/*
 * Robolectric tests for the home screen that hosts each tab as a child activity. launch checks
 * that the package's launcher intent resolves to HomeActivity and builds it from that intent.
 * shownTab reads which child activity is current. The tests walk every tab while logged out, then
 * check that a logged-in stager gets the personal page in the last tab.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeActivityTest extends StageTest {

    private HomeActivity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher entry must point at HomeActivity, not at a splash or login screen.
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private Class<?> shownTab(HomeActivity home) {
        // Tabs are child activities of the LocalActivityManager, so the current one tells which
        // screen is shown.
        Activity current = home.getLocalActivityManager().getCurrentActivity();
        return current.getClass();
    }

    @Test
    public void startsOnTheSquareAndEachTabShowsItsScreen() throws Exception {
        final HomeActivity home = launch();
        assertEquals(SquaresActivity.class, shownTab(home));
        waitFor(() -> texts(home).contains("北方少年"));

        // tabs and screens are matched by index; logged out, the last tab shows the login screen.
        int[] tabs = { R.id.iv_home_dynamic, R.id.iv_home_square, R.id.iv_home_results, R.id.iv_home_search, R.id.iv_home_pk };
        Class<?>[] screens = { MsgListActivity.class, SquaresActivity.class, ResultsActivity.class, SearchResultActivity.class, LoginActivity.class };
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // A short settle lets the tab switch finish before the current child is read.
            settle(200);
            assertEquals(screens[i], shownTab(home));
        }
    }

    @Test
    public void aLoggedInStagerGetsThePersonalPageInTheLastTab() throws Exception {
        // The stager fixture is used as the login, so the last tab resolves to the stager's
        // personal page.
        login("account/stage/show.json");
        HomeActivity home = launch();
        home.findViewById(R.id.iv_home_pk).performClick();
        settle(200);
        assertEquals(PersonalActivity.class, shownTab(home));
        // Opening that page must load the stager's profile at least once.
        assertTrue(requests("account/stage/show").size() > 0);
    }
}
