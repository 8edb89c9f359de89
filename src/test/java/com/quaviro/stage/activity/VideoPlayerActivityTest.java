/*
 * Checks the two ways VideoPlayerActivity is opened: with a works video id under "video_pixel",
 * which it first resolves through video/url and reports to video/statistics, and with a ready URL
 * under "video_url", which plays at once without any video/ request. Each test ends by closing the
 * player, once through the completion listener and once by tapping the root view.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.utils.S2K;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

public class VideoPlayerActivityTest extends StageTest {

    private static VideoPlayerActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void aWorksVideoIsFetchedPlayedCountedAndClosesWhenItEnds() throws Exception {
        // as the works screen's play button sends it
        VideoPlayerActivity player = open(new Intent().putExtra("video_pixel", 505L));
        final ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The first statistics request comes with the start of playback; the second only appears
        // once playback time has passed.
        waitFor(() -> video.getVideoURIString() != null && requests("video/statistics").size() == 1);
        assertEquals("http://image.musicstage.example/videos/505.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(requests("video/url").get(0).contains("id=505&type=dd"));
        settle(300);

        // With a 2000 ms duration, three idles of 1000 ms run the looper past the end, after which
        // the second statistics request reports progress=1.0 and an s value equal to S2K.s_2_k of
        // the key string.
        video.setDuration(2000);
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        waitFor(() -> requests("video/statistics").size() == 2);
        String watched = requests("video/statistics").get(1);
        assertTrue(watched, watched.contains("id=505") && watched.contains("progress=1.0")
                && watched.contains("s=" + S2K.s_2_k("play-key-505")));

        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aDynamicsVideoUrlPlaysAtOnceAndATapCloses() throws Exception {
        // as a dynamic's video opens it
        VideoPlayerActivity player = open(new Intent().putExtra("video_url", "http://image.musicstage.example/videos/d9.mp4"));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals("http://image.musicstage.example/videos/d9.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.act_root_allview).performClick();
        assertTrue(player.isFinishing());
        settle(300);
        // settle runs first, so the empty list proves nothing under video/ was requested, not
        // merely that it had not arrived yet.
        assertTrue(requests("video/").isEmpty());
    }
}
