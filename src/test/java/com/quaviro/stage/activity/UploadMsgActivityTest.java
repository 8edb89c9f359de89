/*
 * Tests posting a dynamic from the editor: text with a place, a voice note and a photo, the text
 * length and double-send checks, short recordings and a cancelled recording press. Every test
 * mounts external storage first. record simulates holding the record button by running the main
 * looper for the hold time between its down and up events. A finished post leaves the editor,
 * which starts HomeActivity with a message_activity extra that differs for a stager and a fan.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.DynamicDetailActivityTest.assertPosted;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.multimedia.RecordAudioHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

// real decoding tells the picture from the voice file (UploadFileTask)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadMsgActivityTest extends StageTest {

    @Before
    public void mountStorage() {
        // Runs before each test, so recordings and picked files have mounted storage to use.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The editor as the dynamics tab's post button opens it (no extras). */
    static UploadMsgActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadMsgActivity.class);
        return Robolectric.buildActivity(UploadMsgActivity.class, intent).setup().get();
    }

    /** Holds the record button for the given time. */
    static void record(Activity activity, long millis) {
        View button = activity.findViewById(R.id.iv_record);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling the main looper moves the clock forward, so any timers the press started fire as
        // if the finger stayed down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // The up event is stamped millis after the down, matching the idled time.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aStagerPostsTextWithAPlaceAVoiceNoteAndAPhoto() throws Exception {
        login("account/stage/show.json");
        final UploadMsgActivity upload = open();
        assertEquals(View.GONE, upload.findViewById(R.id.ll_follow).getVisibility());
        ((EditText) upload.findViewById(R.id.et_info_content)).setText("今晚的新歌小样");

        upload.findViewById(R.id.tv_addr).performClick();
        // The wheel dialog's right button accepts the place it holds; the test only requires a
        // non-empty place and then expects that same text in the post.
        dialogWith(R.id.wheel_dlg_btn_right).findViewById(R.id.wheel_dlg_btn_right).performClick();
        String place = ((TextView) upload.findViewById(R.id.tv_addr)).getText().toString();
        assertTrue(place.length() > 0);

        upload.findViewById(R.id.iv_add_audio).performClick();
        record(upload, 3200);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.ll_paly_audio).getVisibility());
        // 3200 ms shows as 3 seconds, so whole seconds are rounded down.
        assertEquals("3\"", ((TextView) upload.findViewById(R.id.tv_time)).getText().toString());
        // the recorder of the test machine writes no sound: the file gets a few bytes
        Files.write(new File(RecordAudioHelper.RECORD_AUDIO_HELPER.getAudioPath()).toPath(), new byte[] { 1, 2, 3 });

        upload.findViewById(R.id.iv_add_gallery).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.copy(new File(DATA, "images/placeholder.png").toPath(), photo.toPath());
        // The pick comes back as a file Uri pointing at the cached copy of the placeholder image.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.rl_photo).getVisibility());

        upload.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> upload.isFinishing());
        assertEquals(upload.getString(R.string.upload_success), toast());
        // Both /edit and /upload carry a file part before the post, and the post then names the
        // image URL and audio id.
        assertTrue(requests("/edit").get(0).contains("file=@"));
        assertTrue(requests("/upload").get(0).contains("file=@"));
        assertPosted(requests("statuses/post").get(0), "text=今晚的新歌小样", "location=" + place,
                "images=http://image.musicstage.example/images/upload-1.jpg", "audioId=a501");
        Intent home = shadowOf(upload).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // player_type marks the stager here; the fan in the next test gets fans_type.
        assertEquals("player_type", home.getStringExtra("message_activity"));
    }

    @Test
    public void anEmptyOrTooLongTextIsNotSentNorASecondSendWhileTheFirstRuns() throws Exception {
        login("users/fan.json");
        UploadMsgActivity upload = open();
        upload.findViewById(R.id.tv_title_right).performClick();
        assertEquals(upload.getString(R.string.upload_msg_none), toast());

        EditText text = (EditText) upload.findViewById(R.id.et_info_content);
        // Builds a 141-character text, which raises the upload_text_much toast and sends nothing.
        text.setText(new String(new char[141]).replace('\0', '歌'));
        upload.findViewById(R.id.tv_title_right).performClick();
        assertEquals(upload.getString(R.string.upload_text_much), toast());
        // The settle gives any send that might have started time to reach the request log before
        // the log is checked empty.
        settle(200);
        assertTrue(requests("statuses/post").isEmpty());

        text.setText("第一次发动态");
        upload.findViewById(R.id.tv_title_right).performClick();
        // The second tap lands while the first send is still running and only gets wait_upload; a
        // count of 1 post request proves it sent nothing.
        upload.findViewById(R.id.tv_title_right).performClick();
        assertEquals(upload.getString(R.string.wait_upload), toast());
        waitFor(() -> upload.isFinishing());
        assertEquals(1, requests("statuses/post").size());
        assertEquals("fans_type", shadowOf(upload).getNextStartedActivity().getStringExtra("message_activity"));
    }

    @Test
    public void aVoiceNoteUnderASecondIsDropped() throws Exception {
        login("users/fan.json");
        UploadMsgActivity upload = open();
        upload.findViewById(R.id.iv_add_audio).performClick();
        // A 300 ms hold is under one second, so the note is dropped with record_short and no audio
        // row shows.
        record(upload, 300);
        assertEquals(upload.getString(R.string.record_short), toast());
        assertFalse(upload.findViewById(R.id.rl_audio).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPressTheSystemCancelsEndsTheRecordingAndFreesTheScreen() throws Exception {
        login("users/fan.json");
        UploadMsgActivity upload = open();
        upload.findViewById(R.id.iv_add_audio).performClick();
        View button = upload.findViewById(R.id.iv_record);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        // A cancel event ends the press as an up would: it releases the wake lock held while
        // recording and stops the recorder.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 3200, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(RecordAudioHelper.RECORD_AUDIO_HELPER.inRecording());
    }
}
