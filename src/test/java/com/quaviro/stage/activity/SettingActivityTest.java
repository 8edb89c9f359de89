/*
 * Drives the settings screen reached from a stager's personal tab. It covers clearing the cache
 * and its size label, the feedback and about rows, logging out, and the version check with
 * optional and forced updates. Every test gets the screen through open, which logs in and follows
 * the real click from HomeActivity, so the screen gets the intent the app itself builds. Files are
 * written into the app's cache and SD-card folders before opening, and the label already shows
 * their size once the screen is set up.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class SettingActivityTest extends StageTest {

    /** A stager's personal tab in HomeActivity, and its settings button. */
    private SettingActivity open() throws Exception {
        login("account/stage/show.json");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tap switches HomeActivity to the personal tab, whose page lives in the
        // LocalActivityManager. The settle lets that child activity build before its settings
        // button is looked up.
        home.findViewById(R.id.iv_home_pk).performClick();
        settle(100);
        home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.set).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Writes size zero bytes to file, creating any missing parent folders first; an existing file
     * is overwritten.
     */
    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Builds an app_version answer in which only newVersion and enforce change between tests.
     * enforce is written unquoted, so it is a JSON boolean.
     */
    private static String version(String newVersion, boolean enforce) {
        return "{\"newVersion\":\"" + newVersion + "\",\"message\":\"修复了一些问题\",\"enforce\":" + enforce
                + ",\"url\":\"http://www.musicstage.example/app/stage_1.1.apk\"}";
    }

    @Test
    public void clearsTheCacheAndOpensFeedbackAndAbout() throws Exception {
        // Marks external storage as mounted, so the external cache dir and SD-card paths written
        // below are on mounted storage while the screen counts and clears them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        write(new File(app.getExternalCacheDir(), "pictures/a"), 3 * 1024);
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        File data = write(new File(sd + "/android/data/" + app.getPackageName() + "/a"), 10);
        File log = write(new File(sd + "/YinyuetaiStage/log/a.log"), 10);

        SettingActivity screen = open();
        TextView size = (TextView) screen.findViewById(R.id.tv_set_clear_num);
        // The label reads 3K for the 3 * 1024-byte picture file; the two 10-byte SD-card files do
        // not change it, yet the clear below must still delete them.
        assertEquals("3K", size.getText().toString());
        screen.findViewById(R.id.rl_set_clear).performClick();
        assertEquals("0K", size.getText().toString());
        assertEquals(screen.getString(R.string.set_clear_cache_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(data.exists() || log.exists());

        // the umeng feedback stand-in has no screen to open
        screen.findViewById(R.id.rl_set_idea).performClick();
        screen.findViewById(R.id.rl_set_about).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(texts(page).contains("当前版本：V1.0"));
    }

    @Test
    public void reopenedAfterClearingTheCacheShowsItEmpty() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "a"), 2 * 1024);
        SettingActivity screen = open();
        screen.findViewById(R.id.rl_set_clear).performClick();
        screen.finish();
        // A second instance built from the first screen's intent still shows 0K, so the size is
        // measured again rather than carried over on the old label.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, screen.getIntent()).setup().get();
        assertEquals("0K", ((TextView) again.findViewById(R.id.tv_set_clear_num)).getText().toString());
    }

    @Test
    public void loggingOutReturnsToTheLoginTab() throws Exception {
        final SettingActivity screen = open();
        screen.findViewById(R.id.rl_set_exit).performClick();
        // Logout finishes only after its request returns, so the test waits for the screen to
        // finish before it checks the request and the login state.
        waitFor(screen::isFinishing);
        assertTrue(requests("common/account/logout").get(0).contains("Bearer test-token"));
        assertFalse(UserDataController.getInstance().isLogin());

        // The screen's last started intent targets HomeActivity, and a HomeActivity built from it
        // opens on the LoginActivity tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(LoginActivity.class, home.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void aFailedLogoutKeepsTheLoginUnlessTheServerHasEndedIt() throws Exception {
        // With the logout answer removed, the request fails with a not-found toast; the screen
        // must stay open and the bearer header must keep its token.
        serveWithout("common/account/logout.json");
        final SettingActivity screen = open();
        screen.findViewById(R.id.rl_set_exit).performClick();
        waitFor(() -> "没有找到请求的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("Bearer test-token", HttpUtils.OAUTH_BEARER_HEADER);

        // An answer with this error code is handled as an ended login: the screen finishes, the
        // header is emptied and HomeActivity is started, unlike the not-found failure above.
        serve(Collections.singletonMap("common/account/logout.json", "{\"error_code\":\"20314\",\"display_message\":\"登录已失效\"}"));
        screen.findViewById(R.id.rl_set_exit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("", HttpUtils.OAUTH_BEARER_HEADER);
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theVersionRowSaysUpToDateAndNeedsAnSdCardToDownload() throws Exception {
        final SettingActivity screen = open();
        screen.findViewById(R.id.rl_set_version).performClick();
        final String none = screen.getString(R.string.update_none);
        // With the default app_version answer no update is offered, and only the update_none toast
        // appears.
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(requests("common/app_version").get(0).contains("appid=10211004"));

        serve(Collections.singletonMap("common/app_version.json", version("1.1", false)));
        screen.findViewById(R.id.rl_set_version).performClick();
        // A newer, optional version opens a ShareAlertDialog. This test never mounts storage, so
        // tapping its left button gives the no_sdcard toast and starts no service.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        dialogWith(R.id.share_dlg_btn_left).findViewById(R.id.share_dlg_btn_left).performClick();
        assertEquals(screen.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedService());
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() throws Exception {
        final SettingActivity screen = open();
        serve(Collections.singletonMap("common/app_version.json", version("1.1", true)));
        screen.findViewById(R.id.rl_set_version).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With enforce true the right button is gone, and cancelling the dialog finishes the
        // settings screen instead of leaving it open.
        assertEquals(View.GONE, dialog.findViewById(R.id.share_dlg_btn_right).getVisibility());
        dialog.cancel();
        settle(100);
        assertTrue(screen.isFinishing());
    }
}
