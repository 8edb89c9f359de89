/*
 * Drives the video recording screen under Robolectric. Each test reaches it as a logged-in stager
 * through the dynamics tab's post popup, with mounted storage and one back camera set up.
 * Recording is a press and release of the start button while the main looper's clock is advanced.
 * A 3-second hold is refused, and a 7-second hold is kept only when the microphone's file has
 * data. A kept clip, or a picked mp4 within MAX_SIZE, is handed to the upload screen by path.
 * Destroying the screen mid-recording must release the recorder and leave no timer message queued.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.view.MyVideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

public class RecordVideoActivityTest extends StageTest {
    /**
     * Kept so the closing test can drive the lifecycle through to destroy; record is the activity
     * it controls.
     */
    private ActivityController<RecordVideoActivity> recordScreen;
    private RecordVideoActivity record;

    @Before
    public void openFromTheDynamicsTab() throws Exception {
        // Storage state and a back-facing camera at index 0 are registered before the recording
        // screen is built, so they exist when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // a stager's post button on the dynamics tab, then "send video" in its popup
        login("account/stage/show.json");
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, new Intent()).setup().get();
        list.findViewById(R.id.iv_title_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bt_send_video).performClick();
        // The recording screen is built from the intent the popup's button started, not a fresh
        // one, so it receives whatever extras that path sets.
        recordScreen = Robolectric.buildActivity(RecordVideoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        record = recordScreen.get();
        // the preview surface comes up (Robolectric's surface holder does not call back by itself)
        MyVideoView preview = (MyVideoView) ((ViewGroup) record.findViewById(R.id.rl_layout)).getChildAt(0);
        // Every callback the view registered is told the surface exists, and each gets the view's
        // own holder.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /**
     * Sends one touch of the given action at (0,0) to the start button. For ACTION_UP it also
     * clicks, as a real release would. It then runs the main looper's pending work, so anything
     * the touch posted has taken effect before the caller checks.
     */
    private void touchStart(int action) {
        View start = record.findViewById(R.id.act_videorecord_ib_start);
        long now = SystemClock.uptimeMillis();
        start.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        if (action == MotionEvent.ACTION_UP) {
            start.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the start button for the given seconds while the camera sends two frames. */
    private void hold(int seconds, boolean withSound) throws Exception {
        touchStart(MotionEvent.ACTION_DOWN);
        if (withSound) {
            // the microphone's part: Robolectric's MediaRecorder writes nothing to its output file
            MediaRecorder mic = ReflectionHelpers.getField(record, "mMediaRecorder");
            Files.write(new File(shadowOf(mic).getOutputPath()).toPath(), "aac".getBytes());
        }
        // Two 6-byte frames go straight into the camera callback. With the 3-byte audio file they
        // make the 15 bytes "frame-frame-aac" that the first test reads back.
        record.onCameraCallBack("frame-".getBytes(), null);
        record.onCameraCallBack("frame-".getBytes(), null);
        // Advancing the looper clock by the given seconds runs the screen's delayed messages as if
        // that much time had passed. This length decides whether the clip is kept.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        touchStart(MotionEvent.ACTION_UP);
        // Returns only once the progress layout is gone again, so the joined clip is ready before
        // send() is called.
        final View compiling = record.findViewById(R.id.rl_progress_layout);
        waitFor(() -> compiling.getVisibility() == View.GONE);
    }

    /**
     * Clicks the select button, which either passes a finished clip on or, with no clip, opens a
     * picker. Returns the intent that was started, or null if nothing was started.
     */
    private Intent send() {
        record.findViewById(R.id.act_videorecord_ib_select).performClick();
        return shadowOf(record).getNextStartedActivity();
    }

    @Test
    public void aHeldRecordingIsJoinedAndSentToTheUploadScreen() throws Exception {
        hold(7, true);
        Intent upload = send();
        assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
        // the stand-ins join the encoder's frames and the microphone's audio
        File clip = new File(upload.getStringExtra("video_url"));
        assertEquals("frame-frame-aac", new String(Files.readAllBytes(clip.toPath())));
    }

    @Test
    public void aClipShorterThanSixSecondsOrWithoutSoundIsNotKept() throws Exception {
        // This hold skips hold()'s frames and lasts 3 seconds, so it is refused with
        // video_record_time. The 7-second hold after it writes no audio and is refused with
        // record_again.
        touchStart(MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touchStart(MotionEvent.ACTION_UP);
        assertEquals(record.getString(R.string.video_record_time), ShadowToast.getTextOfLatestToast());

        hold(7, false);
        assertEquals(record.getString(R.string.record_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClipWithoutSoundIsClosedAndRecordedAgain() throws Exception {
        hold(7, false);
        assertEquals(record.getString(R.string.record_again), ShadowToast.getTextOfLatestToast());
        // Closing the refused clip puts the screen back in its start state, shown by the start
        // hint being visible, so the second hold records afresh.
        record.findViewById(R.id.act_videorecord_ib_close).performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.act_videorecord_tv_start).getVisibility());

        hold(7, true);
        Intent upload = send();
        assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
    }

    @Test
    public void closingTheScreenMidRecordingReleasesTheMicrophoneAndStopsTheClock() throws Exception {
        touchStart(MotionEvent.ACTION_DOWN);
        // The recorder is fetched while the activity still holds it, so its state can be read
        // after teardown.
        MediaRecorder mic = ReflectionHelpers.getField(record, "mMediaRecorder");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pause, stop and destroy follow Android's lifecycle order.
        recordScreen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mic).getState());
        Handler clock = ReflectionHelpers.getField(record, "mRecordHandler");
        // RECORD_TIME is read reflectively as the message code the clock posts, and no such
        // message may stay queued after destroy.
        assertFalse(clock.hasMessages(ReflectionHelpers.<Integer>getStaticField(RecordVideoActivity.class, "RECORD_TIME")));
    }

    /**
     * Makes a sparse file of the given length in external storage. Only its name and size matter
     * to the checks, so no content is written.
     */
    private File file(String name, long length) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        RandomAccessFile data = new RandomAccessFile(file, "rw");
        data.setLength(length);
        data.close();
        return file;
    }

    private void pick(File file) {
        Intent picker = send();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Feeds the picked file back as a file Uri through the activity result, as the content
        // picker would.
        shadowOf(record).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aPickedVideoMustBeAnMp4OfAtMostTenMegabytes() throws Exception {
        pick(file("clip.avi", 1000));
        assertEquals(record.getString(R.string.select_video_mp4), ShadowToast.getTextOfLatestToast());

        // MAX_SIZE + 1 is one byte over the limit. The pick is refused with select_video_max, and
        // a select right after it starts nothing.
        pick(file("long.mp4", RecordVideoActivity.MAX_SIZE + 1));
        assertNull(send());
        assertEquals(record.getString(R.string.select_video_max), ShadowToast.getTextOfLatestToast());

        File clip = file("clip.mp4", 1000);
        pick(clip);
        Intent upload = send();
        assertEquals(UploadVideoActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen gets the picked file's own path.
        assertEquals(clip.getPath(), upload.getStringExtra("video_url"));
    }
}
