/*
 * Robolectric tests for the full-screen picture viewer. The open helper calls
 * ImageShowActivity.showImage from a plain activity and builds the viewer from the intent it
 * starts. The tests check four things: loading, saving to the gallery with a media-scan broadcast,
 * closing on a tap, and the two toasts that block saving (no storage card, or a picture still
 * loading).
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.EventsVideoActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.view.ResizeImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class ImageShowActivityTest extends StageTest {
    /**
     * The served placeholder image, so the viewer can really load a bitmap.
     */
    private static final String PICTURE = "http://image.musicstage.example/images/placeholder.png";

    /** As a dynamic's picture opens it (the callers pass their activity). */
    private static ImageShowActivity open() {
        // showImage is given a throwaway activity; nextStarted picks up the intent it started.
        ImageShowActivity.showImage(Robolectric.buildActivity(Activity.class).setup().get(), PICTURE);
        Intent intent = nextStarted();
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
    }

    @Test
    public void aPictureIsShownFullScreenAndSaved() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final ImageShowActivity show = open();
        final ResizeImageView image = (ResizeImageView) show.findViewById(R.id.iv_image_show);
        // Once the bitmap exists, the loading overlay is hidden and the picture was fetched
        // exactly once.
        waitFor(() -> !image.isBitmapNotExists());
        assertEquals(View.GONE, show.findViewById(R.id.rl_loading).getVisibility());
        assertEquals(1, requests("/images/placeholder.png").size());

        show.findViewById(R.id.iv_image_save).performClick();
        waitFor(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent after saving must be a media-scanner scan of a file that is not
        // empty.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);

        // Tapping the picture itself closes the viewer.
        show.findViewById(R.id.iv_image_show).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void savingNeedsTheLoadedPictureAndAStorageCard() throws Exception {
        // Storage is not mounted in this test, so saving a loaded picture gives the
        // no-storage-card toast.
        final ImageShowActivity show = open();
        final ResizeImageView image = (ResizeImageView) show.findViewById(R.id.iv_image_show);
        waitFor(() -> !image.isBitmapNotExists());
        show.findViewById(R.id.iv_image_save).performClick();
        assertEquals("未检测到存储卡", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // missing.png is not served, so this viewer never finishes loading even with storage
        // mounted.
        final ImageShowActivity loading = Robolectric.buildActivity(ImageShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                        .putExtra("image_url", "http://image.musicstage.example/images/missing.png")).setup().get();
        settle(500);
        // Saving before the bitmap arrives gives the "loading, please wait" toast instead.
        loading.findViewById(R.id.iv_image_save).performClick();
        assertEquals("图片加载中，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
