/*
 * Drives UploadVideoActivity as the recorder hands it a clip: a 1234-byte file on mounted external
 * storage, a logged-in account, and an optional cover frame registered with the media retriever
 * shadow. The publish test follows one send from caption and place through the cover upload and
 * the upload-info request. From there it checks the started UpLoadVideoService and its extras, the
 * static HttpUploadVideoClient fields, the message-list redirect and the closing toast. The other
 * tests cover the caption length bounds and the two ways the screen gives up.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.service.UpLoadVideoService;
import com.quaviro.stage.uploadvideo.HttpUploadVideoClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class UploadVideoActivityTest extends StageTest {
    private File clip;

    @Before
    public void recordedClip() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        // The clip's 1234 zero bytes are what the upload-info request must later report as
        // size=1234.
        Files.write(clip.toPath(), new byte[1234]);
        login("account/stage/show.json");
    }

    /** Opened as RecordVideoActivity opens it; the media retriever shadow gives the cover frame. */
    private UploadVideoActivity open(boolean withFrame) {
        if (withFrame) {
            // Without this frame the activity has no cover for the path and closes at once, as the
            // third test checks.
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoActivity.class);
        intent.putExtra("video_url", clip.getPath());
        // setup() runs create, start and resume, so anything the activity does on opening, such as
        // closing for a missing frame, has happened by the time it is returned.
        return Robolectric.buildActivity(UploadVideoActivity.class, intent).setup().get();
    }

    /**
     * Fills the caption field and taps the title bar's right button, which is this screen's send
     * action.
     */
    private void send(UploadVideoActivity upload, String caption) {
        ((EditText) upload.findViewById(R.id.act_sendvideo_et_content)).setText(caption);
        upload.findViewById(R.id.tv_title_right).performClick();
    }

    @Test
    public void publishesTheClipWithCaptionPlaceAndCover() throws Exception {
        final UploadVideoActivity upload = open(true);
        upload.findViewById(R.id.act_sendvideo_tv_addr).performClick();
        // The wheel dialog's right button confirms the preselected place; the text it leaves in
        // the address field is what the service must receive as location.
        dialogWith(R.id.wheel_dlg_btn_right).findViewById(R.id.wheel_dlg_btn_right).performClick();
        String place = ((TextView) upload.findViewById(R.id.act_sendvideo_tv_addr)).getText().toString();
        send(upload, "第一次登台");
        // Everything after the tap is asynchronous, so the test waits for the activity to finish
        // before reading requests and started components.
        waitFor(upload::isFinishing);

        assertTrue(requests("/edit").get(0).contains("file=@"));
        String info = requests("video/get_upload_info").get(0);
        assertTrue(info.contains("name=clip.mp4") && info.contains("size=1234"));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadVideoService.class.getName(), service.getComponent().getClassName());
        assertEquals(clip.getPath(), service.getStringExtra("file_path"));
        assertEquals("第一次登台", service.getStringExtra("text"));
        assertEquals(place, service.getStringExtra("location"));
        assertEquals("http://www.musicstage.example/v/7001", service.getStringExtra("videoUrl"));
        assertEquals("http://image.musicstage.example/images/upload-1.jpg", service.getStringExtra("image_url"));
        assertEquals("http://upload.musicstage.example/upload/video", HttpUploadVideoClient.up_video_url);
        assertEquals("up-7001", HttpUploadVideoClient.token);
        assertEquals("togo_msg_list", shadowOf(upload).getNextStartedActivity().getStringExtra("message_activity"));
        assertEquals(upload.getString(R.string.upload_behind), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCaptionMustHoldOneTo140Words() throws Exception {
        UploadVideoActivity upload = open(true);
        send(upload, "");
        assertEquals(upload.getString(R.string.video_dynamic_word), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 141 characters is one past the limit; like the empty caption it only raises the same
        // toast.
        send(upload, String.join("", Collections.nCopies(141, "a")));
        assertEquals(upload.getString(R.string.video_dynamic_word), ShadowToast.getTextOfLatestToast());
        // settle gives any stray request time to arrive, so the empty /edit list means neither bad
        // caption started the cover upload.
        settle(300);
        assertTrue(requests("/edit").isEmpty());
    }

    @Test
    public void aClipWithoutAFrameOrAFailedUploadInfoClosesTheScreen() throws Exception {
        UploadVideoActivity noFrame = open(false);
        assertTrue(noFrame.isFinishing());
        assertEquals(noFrame.getString(R.string.record_upload_again), ShadowToast.getTextOfLatestToast());

        // From here the upload-info endpoint answers success false, so a send gets as far as that
        // request and then stops with the server-error toast and no service.
        serve(Collections.singletonMap("video/get_upload_info.json", "{\"success\":false}"));
        final UploadVideoActivity upload = open(true);
        send(upload, "第一次登台");
        waitFor(upload::isFinishing);
        assertEquals(upload.getString(R.string.video_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
