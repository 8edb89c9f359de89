package com.quaviro.stage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.HomeActivity;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class UpdateServiceTest extends StageTest {

    @Test
    public void theHomeScreenOffersTheNewVersionAndTheServiceDownloadsAndInstallsIt() throws Exception {
        serve(Collections.singletonMap("common/app_version.json", "{\"newVersion\":\"1.1\",\"message\":\"修复了一些问题\\\\n新增直播\","
                + "\"enforce\":false,\"url\":\"http://www.musicstage.example/app/stage_1.1.apk\"}"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("音悦Stage V1.1 有新版本，是否更新？\n修复了一些问题\n新增直播"));

        dialog.findViewById(R.id.share_dlg_btn_left).performClick();
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

        Context app = RuntimeEnvironment.getApplication();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final String finished = app.getString(R.string.download_finish);
        waitFor(() -> {
            Notification n = shadowOf(notifications).getNotification(R.layout.notification_dowloading);
            return n != null && finished.equals(String.valueOf(n.tickerText));
        });
        File apk = new File(app.getExternalCacheDir(), "stage_1.1.apk");
        assertEquals(read("app/stage_1.1.apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals(1, requests("/app/stage_1.1.apk").size());

        // tapping the finished notification opens the installer on a content: Uri it may read
        shadowOf(notifications).getNotification(R.layout.notification_dowloading).contentIntent.send();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
