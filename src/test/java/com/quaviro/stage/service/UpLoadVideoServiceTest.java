package com.quaviro.stage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.PersonalActivity;
import com.quaviro.stage.uploadvideo.HttpUploadVideoClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

public class UpLoadVideoServiceTest extends StageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File clip;

    @Before
    public void answeredUploadInfo() throws Exception {
        login("account/stage/show.json");
        clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "mp4-bytes".getBytes());
        // what UploadVideoActivity keeps from the video/get_upload_info answer
        HttpUploadVideoClient.up_video_url = "http://upload.musicstage.example/upload/video";
        HttpUploadVideoClient.token = "up-7001";
    }

    /** The service started with the extras UploadVideoActivity sends. */
    private void upload(boolean isDynamic) {
        Intent intent = new Intent(app, UpLoadVideoService.class);
        intent.putExtra("file_path", clip.getPath());
        intent.putExtra("text", "第一次登台");
        intent.putExtra("location", "北京 北京");
        intent.putExtra("videoUrl", "http://www.musicstage.example/v/7001");
        intent.putExtra("image_url", "http://image.musicstage.example/images/cover-7001.png");
        if (isDynamic) {
            intent.putExtra("is_dynamic", true);
        }
        Robolectric.buildService(UpLoadVideoService.class, intent).create().startCommand(0, 1);
    }

    private String notified() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        if (all.isEmpty()) {
            return "";
        }
        View view = all.get(0).contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.up_message_view_tv_name)).getText().toString();
    }

    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void uploadsTheFileThenPostsTheStatus() throws Exception {
        upload(true);
        waitFor(() -> broadcast(UpLoadVideoService.UPDATE_DYNAMIC_ACTION));
        String sent = requests("/upload/video").get(0);
        assertTrue(sent.contains("token=up-7001&offset=0&file=@"));
        String saved = sent.substring(sent.indexOf("file=@") + 6).split("\t")[0];
        assertEquals("mp4-bytes", new String(Files.readAllBytes(new File(server.uploadDir(), saved).toPath())));
        String post = requests("statuses/post").get(0);
        assertTrue(post.contains("text=第一次登台") && post.contains("location=北京 北京"));
        assertTrue(post.contains("videoUrl=http://www.musicstage.example/v/7001"));
        assertTrue(post.contains("images=http://image.musicstage.example/images/cover-7001.png"));
        assertEquals(app.getString(R.string.video_dynamic_finish), notified());
    }

    @Test
    public void withoutTheDynamicFlagTheVideoBecomesTheProfileVideo() throws Exception {
        serve(Collections.singletonMap("account/stage/update.json", "{}"));
        upload(false);
        waitFor(() -> broadcast(PersonalActivity.UPDATE_BUTTTON_ACTION));
        String update = requests("account/stage/update").get(0);
        assertTrue(update.contains("bgMovieUrl=http://www.musicstage.example/v/7001"));
        assertTrue(update.contains("bgMovieImgUrl=http://image.musicstage.example/images/cover-7001.png"));
    }

    @Test
    public void aFailedUploadPostsNothing() throws Exception {
        serveWithout("upload.musicstage.example/upload/video");
        upload(true);
        waitFor(() -> app.getString(R.string.send_video_fail).equals(notified()));
        settle(300);
        assertTrue(requests("statuses/post").isEmpty());
    }
}
