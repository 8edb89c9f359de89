package com.quaviro.yinyuestage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class FileControllerTest extends StageTest {
    private static final String URL = "http://image.musicstage.example/images/placeholder.png";

    private Bitmap show() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        AtomicBoolean shown = new AtomicBoolean();
        FileController.getInstance().loadImage(view, URL, 5, () -> shown.set(true));
        waitFor(shown::get);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsTheServedImageAndAgainFromTheDiskCacheWithTheServerStopped() throws Exception {
        Bitmap served = show();
        assertEquals(160, served.getWidth());
        assertEquals(1, requests("/images/placeholder.png").size());
        assertTrue(FileController.getInstance().getImagePath(URL) != null);

        server.stop();
        FileController.getInstance().clearMemCache();
        Bitmap cached = show();
        assertEquals(160, cached.getWidth());
        assertEquals(120, cached.getHeight());
    }
}
