/*
 * Tests the apply form WebViewRegisActivity shows a logged-in fan, reached through the apply
 * button of FollowerPersonalActivity. The page's script is imitated by calling methods of the
 * "jsObj" bridge by reflection. uploadPic starts a gallery pick, the chosen picture is uploaded
 * through /edit, and its image URL is passed back to the page as a javascript: load; exit closes
 * the screen. The remaining tests cover missing storage and gallery answers that give no readable
 * picture.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

public class WebViewRegisActivityTest extends StageTest {

    /** The apply page as the fan's own space opens it. */
    private WebViewRegisActivity applyPage() throws Exception {
        login("users/fan.json");
        // The page is started with what tap returns for the apply button, so it opens with the
        // extras the fan's space gives it.
        return start(WebViewRegisActivity.class,
                tap(start(FollowerPersonalActivity.class, new Intent()), R.id.personal_center_apply));
    }

    private static WebView web(Activity page) {
        return (WebView) page.findViewById(R.id.webview);
    }

    /** Calls a method of the page's jsObj bridge as the page's script does. */
    private static void script(Activity page, String method) throws Exception {
        Object bridge = shadowOf(web(page)).getJavascriptInterface("jsObj");
        Method m = bridge.getClass().getMethod(method);
        // The bridge object's class need not be public, so the method is made accessible before it
        // is invoked.
        m.setAccessible(true);
        m.invoke(bridge);
    }

    @Test
    public void theFormsPictureIsPickedUploadedAndHandedBackToThePage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final WebViewRegisActivity page = applyPage();
        String url = shadowOf(web(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.stage.example/stage/register?&uid=20002&"));
        assertTrue(url, url.endsWith("&access_token=Bearer test-token"));

        script(page, "uploadPic");
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // The gallery answer points at a real file copied from the test data, so the activity can
        // read and upload it.
        Files.copy(new File(DATA, "images/placeholder.png").toPath(), picked.toPath());
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The upload finishes off the main thread; the test waits until the web view's last load
        // turns into the javascript: callback.
        waitFor(() -> shadowOf(web(page)).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:uploadImageComplete('http://image.musicstage.example/images/upload-1.jpg')",
                shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(requests("/edit").get(0).contains("file=@"));

        script(page, "exit");
        assertTrue(page.isFinishing());
    }

    @Test
    public void noStorageOrAnUnreadablePictureIsToldAndNothingIsUploaded() throws Exception {
        WebViewRegisActivity page = applyPage();
        script(page, "uploadPic");
        assertEquals(page.getString(R.string.no_space), toast());
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // With storage unmounted no gallery pick may have been started: either nothing was
        // started, or what was started is something else.
        assertTrue(started == null || !Intent.ACTION_GET_CONTENT.equals(started.intent.getAction()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        script(page, "uploadPic");
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gone/pictures/1")));
        assertEquals(page.getString(R.string.pic_gallery_bug), toast());
        settle(200);
        assertTrue(requests("/edit").isEmpty());
    }

    @Test
    public void aGalleryAnswerWithoutAPictureIsToldAndNothingIsUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebViewRegisActivity page = applyPage();
        script(page, "uploadPic");
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, null);
        assertEquals(page.getString(R.string.pic_gallery_bug), toast());
        settle(200);
        assertTrue(requests("/edit").isEmpty());
    }
}
