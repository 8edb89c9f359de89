package com.quaviro.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.quaviro.stubserver.StageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in answers from stubs/server/data, the manifest's
 * launcher activity starts, and once the answers have arrived the screen's text is printed and a
 * screenshot saved to target/app-start.png. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The native graphics library looks up its Java classes on its first use, which has to be
        // on this thread rather than on an image loader's.
        BitmapFactory.decodeFile("stubs/server/data/images/placeholder.png");
        StageServer server = StageServer.start(new File("stubs/server/data"), 80);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            StageTest.settle(3000);

            System.out.println("---- " + launcher.getSimpleName() + " shows:");
            System.out.println(StageTest.texts(activity));

            // drawn at the display's size, which the screens read to size their columns
            DisplayMetrics display = activity.getResources().getDisplayMetrics();
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, display.widthPixels, display.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("---- screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
