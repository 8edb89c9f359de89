/*
 * Tests the account and password login screen in three cases: a successful login reached from the
 * home's personal tab, account or password fields holding only spaces, and a login the server
 * rejects. Each test fills both fields through type and taps bt_login. It then checks the requests
 * captured for each endpoint, the token and profile held by UserDataController and HttpUtils, and
 * the toast shown or screen started.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.EncodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class LoginYytActivityTest extends StageTest {

    /** The screen as LoginActivity's login_d opens it. */
    private LoginYytActivity open() {
        // isLogin true is the extra LoginActivityTest sees on the intent that login_d starts.
        Intent intent = new Intent().putExtra("isLogin", true);
        return Robolectric.buildActivity(LoginYytActivity.class, intent).setup().get();
    }

    private static void type(LoginYytActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(account);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void loggingInKeepsTheTokenAndHomeShowsThePersonalTab() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The intent comes from a real tab click rather than open(), so the screen gets the same
        // extras and the home stays open for the later check.
        LoginActivityTest.loginTab(home).findViewById(R.id.login_d).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        LoginYytActivity screen = Robolectric.buildActivity(LoginYytActivity.class, intent).setup().get();

        type(screen, "singer@example.com", "secret1");
        assertTrue(screen.findViewById(R.id.bt_login).isEnabled());
        screen.findViewById(R.id.bt_login).performClick();
        // Success shows on the home: its hosted child becomes PersonalActivity.
        waitFor(() -> home.getLocalActivityManager().getCurrentActivity() instanceof PersonalActivity);

        String sent = requests("common/account/login").get(0);
        assertTrue(sent.contains("username=singer@example.com"));
        // The password is sent as EncodeUtils.encoder produces it, not as typed.
        assertTrue(sent.contains("password=" + EncodeUtils.encoder("secret1")));
        assertEquals("stub-access-token-10001", UserDataController.getInstance().getYytToken().yytToken);
        assertEquals("小鹿歌手", UserDataController.getInstance().getSelfInfo().getNickName());
        // The profile request that follows must carry the token from the login answer as a Bearer
        // header.
        assertTrue(requests("account/stage/show").get(0).contains("Bearer stub-access-token-10001"));

        // the home it starts (a fresh one, where none is open) opens on the personal page too
        Intent back = shadowOf(screen).getNextStartedActivity();
        // The intent the login screen started is given to a new HomeActivity, showing that this
        // intent alone selects the personal page.
        HomeActivity fresh = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        assertEquals(PersonalActivity.class, fresh.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void anEmptyAccountOrPasswordSendsNothing() throws Exception {
        LoginYytActivity screen = open();
        String warning = RuntimeEnvironment.getApplication().getString(R.string.login_input_account);
        // Each pair leaves one field holding only spaces; both pairs keep the button disabled, yet
        // a click still toasts the warning.
        String[][] inputs = { { "  ", "secret1" }, { "singer", " " } };
        for (String[] input : inputs) {
            type(screen, input[0], input[1]);
            assertFalse(screen.findViewById(R.id.bt_login).isEnabled());
            // Resetting before each click makes the assertion see this round's toast, not the
            // previous one.
            ShadowToast.reset();
            screen.findViewById(R.id.bt_login).performClick();
            assertEquals(warning, ShadowToast.getTextOfLatestToast());
        }
        // The pause gives any request time to be sent before checking that none reached the login
        // endpoint.
        settle(200);
        assertTrue(requests("common/account/login").isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        // The login answer carries an error code and a display message, and that message is the
        // toast text the test waits for.
        serve(Collections.singletonMap("common/account/login.json",
                "{\"error_code\":\"20006\",\"display_message\":\"密码错误\"}"));
        LoginYytActivity screen = open();
        type(screen, "singer@example.com", "wrong1");
        screen.findViewById(R.id.bt_login).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // An empty bearer header, no self info, no profile request and no started screen show that
        // the failed login stored nothing.
        assertEquals("", HttpUtils.OAUTH_BEARER_HEADER);
        assertNull(UserDataController.getInstance().getSelfInfo());
        assertTrue(requests("account/stage/show").isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
