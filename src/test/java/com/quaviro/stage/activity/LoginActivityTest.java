/*
 * Checks that the home screen's personal tab, when logged out, shows LoginActivity, and that its
 * two buttons start the login screen (with isLogin true) and the register screen.
 * LoginYytActivityTest reuses loginTab to reach the login screen the way a user does.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends StageTest {

    /** HomeActivity as the launcher opens it, logged out, with the personal tab picked. */
    static Activity loginTab(HomeActivity home) throws Exception {
        // The click switches the child activity hosted by the home, and settle runs before the
        // current child is read so the switch has taken effect.
        home.findViewById(R.id.iv_home_pk).performClick();
        settle(100);
        Activity tab = home.getLocalActivityManager().getCurrentActivity();
        // Robolectric keeps its own parent for getParent(), unset for the children of an ActivityGroup
        shadowOf(tab).setParent(home);
        return tab;
    }

    @Test
    public void thePersonalTabOffersLoginAndRegister() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity login = loginTab(home);
        assertEquals(LoginActivity.class, login.getClass());

        login.findViewById(R.id.login_d).performClick();
        // The child's start is read from the home's shadow, because an ActivityGroup child starts
        // screens through the parent that loginTab set.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginYytActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogin", false));

        // getNextStartedActivity removes the intent it returns, so this read sees only the
        // register start.
        login.findViewById(R.id.login_z).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
