/*
 * Robolectric tests for joining an event. The join is done either with an existing video or with a
 * new one uploaded in the background by UploadBigVideoService. The open helper walks results, then
 * the event detail, then the join screen, and keeps the detail's controller so tests can restart
 * it. The tests check three things: the join request, the ordered upload and join chain, and a
 * refused join. The last test also checks that a running upload blocks a second one and disables
 * joining on the detail.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.service.UploadBigVideoService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** A tall screen, so the lists show their rows under the headers. */
@Config(qualifiers = "h1600dp")
public class JoinEventActivityTest extends StageTest {

    /**
     * Kept so a test can pause, stop and restart the detail later and see it reload.
     */
    private ActivityController<EventsDetailActivity> detail;

    private static String string(int id) {
        // Resolves a string resource through the application context, for comparing with toasts
        // and texts.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A stager opens the live event from the results tab and taps "join" there. */
    private JoinEventActivity open() throws Exception {
        // The stager fixture is logged in, because joining is offered to stagers.
        login("account/stage/show.json");
        final ResultsActivity results = Robolectric.buildActivity(ResultsActivity.class).setup().get();
        waitFor(() -> texts(results).contains("校园好声音"));
        ((ViewGroup) results.findViewById(R.id.result_header_ll_living_content)).getChildAt(0).performClick();
        detail = Robolectric.buildActivity(EventsDetailActivity.class, shadowOf(results).getNextStartedActivity()).setup();
        // The detail is ready once its join label appears; tapping the join row opens the join
        // screen.
        waitFor(() -> texts(detail.get()).contains(string(R.string.event_detail_join)));
        detail.get().findViewById(R.id.result_header_item_rl_join).performClick();
        final JoinEventActivity join = Robolectric.buildActivity(JoinEventActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(join).contains("雨后的操场"));
        return join;
    }

    @Test
    public void aStagerJoinsWithOneOfHisVideos() throws Exception {
        final JoinEventActivity join = open();
        // The second video row is picked; its join must send activityId=301 with videoId=602.
        join.findViewById(R.id.join_video_item_rl_main2).performClick();
        join.findViewById(R.id.tv_title_right).performClick();
        // A successful join closes the join screen.
        waitFor(join::isFinishing);
        String sent = requests("activity/stager/doJoin.json").get(0);
        assertTrue(sent, sent.contains("activityId=301") && sent.contains("videoId=602"));
        assertEquals(string(R.string.event_detail_joined), ShadowToast.getTextOfLatestToast());
        // the event detail is told by the broadcast and loads its header again
        waitFor(() -> requests("activity/get.json").size() == 2);
    }

    @Test
    public void aStagerJoinsWithANewVideoUploadedInTheBackground() throws Exception {
        final JoinEventActivity join = open();
        // A 3000-byte file in the cache dir stands in for the new video, returned through
        // ACTION_GET_CONTENT.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my-song.mp4");
        Files.write(video.toPath(), new byte[3000]);
        join.findViewById(R.id.join_event_header_ib_select).performClick();
        Intent pick = shadowOf(join).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertTrue(texts(join).contains("my-song.mp4"));
        ((EditText) join.findViewById(R.id.join_event_header_et_title)).setText("我的新歌");
        ((EditText) join.findViewById(R.id.join_event_header_et_des)).setText("第一次原创");
        join.findViewById(R.id.tv_title_right).performClick();
        // With a new video the screen closes at once and shows the "uploading in background"
        // toast; the upload itself runs in the service.
        assertTrue(join.isFinishing());
        assertEquals(string(R.string.upload_behind), ShadowToast.getTextOfLatestToast());

        // The service the join screen started is built and run by hand, so its chain of requests
        // happens within the test.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadBigVideoService.class, start).create().startCommand(0, 1);
        waitFor(() -> requests("activity/get.json").size() == 2);
        // credential, the file, its info, the finish, then the join with the audit id
        String[] expected = { "upload/tk", "name=my-song.mp4", "upload/tk", "size=3000",
                "upload/video", "token=upload-token-1", "upload/video", "-my-song.mp4",
                "upload/new-upload", "videoName=我的新歌", "upload/new-upload", "remoteFileName=stage-remote-601.mp4",
                "upload/finish-upload", "uploadFileId=701", "upalodJoin", "auditId=801", "upalodJoin", "activityId=301" };
        // expected holds pairs of request path and required content; the loop steps by two and
        // checks the first request to each path.
        for (int i = 0; i < expected.length; i += 2) {
            assertTrue(expected[i + 1], requests(expected[i]).get(0).contains(expected[i + 1]));
        }
    }

    @Test
    public void aRefusedJoinIsToldAndNoSecondUploadStartsWhileOneRuns() throws Exception {
        Map<String, String> refusals = new HashMap<String, String>();
        // Both the plain join and the join after upload are refused with status 400.
        refusals.put("activity/stager/doJoin.json", "{\"status\": 400}");
        refusals.put("activity/stager/upalodJoin.json", "{\"status\": 400}");
        serve(refusals);
        final JoinEventActivity join = open();
        join.findViewById(R.id.join_video_item_rl_main1).performClick();
        join.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> string(R.string.event_detail_like_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A refused join shows the failure toast and leaves the join screen open.
        assertFalse(join.isFinishing());

        // while an upload runs, the detail offers no join and the service takes no second one
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.mp4");
        Files.write(video.toPath(), new byte[10]);
        Intent upload = new Intent(join, UploadBigVideoService.class).putExtra("file_path", video.getPath())
                .putExtra("title", "a").putExtra("activity_id", 301L);
        // Two starts of the service with the same upload; the second is turned away with the
        // wait_upload toast.
        Robolectric.buildService(UploadBigVideoService.class, upload).create().startCommand(0, 1);
        Robolectric.buildService(UploadBigVideoService.class, upload).create().startCommand(0, 2);
        assertEquals(string(R.string.wait_upload), ShadowToast.getTextOfLatestToast());
        // Restarting the detail makes it reload while the upload runs, so it shows "uploading" and
        // disables its join row.
        detail.pause().stop().restart();
        waitFor(() -> texts(detail.get()).contains(string(R.string.event_detail_uploading)));
        assertFalse(detail.get().findViewById(R.id.result_header_item_rl_join).isEnabled());
        // When the upload's join is refused, the detail shows the join label again.
        waitFor(() -> requests("upalodJoin").size() > 0 && texts(detail.get()).contains(string(R.string.event_detail_join)));
        // Only one credential request means the second start never began an upload.
        assertEquals(1, requests("upload/tk").size());
        // the refused join ends the upload as failed: the header is reset, not loaded again
        settle(300);
        // The count stays at two, so ending the failed upload did not trigger another header load.
        assertEquals(2, requests("activity/get.json").size());
    }
}
