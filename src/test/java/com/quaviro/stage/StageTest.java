package com.quaviro.stage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.stubserver.StageServer;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.database.DatabaseManager;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.entity.YytAuthInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.task.ResultParser;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Base of the tests: the server stand-in answers from src/test/data (or a copy a test changes)
 * while the app runs under Robolectric; helpers wait for the network answers to reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StageTest {
    protected static final File DATA = new File("src/test/data");

    protected StageServer server;

    @Before
    public void startServer() throws Exception {
        // the login, the preferences and the database live in static singletons, which outlive a
        // test (and its application's data folder)
        resetSingletons();
        server = StageServer.start(DATA, 80, new File("target/stub-server"));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Drops the singletons and the bearer header, as a new process of the app starts without them. */
    protected static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] { UserDataController.class, FileController.class, DatabaseManager.class }) {
            Field instance = c.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HttpUtils.OAUTH_BEARER_HEADER = "";
    }

    /** Restarts the server on a copy of the test data without the given paths (answered as errors). */
    protected void serveWithout(String... paths) throws IOException {
        Map<String, String> changes = new HashMap<String, String>();
        for (String path : paths) {
            changes.put(path, null);
        }
        serve(changes);
    }

    /**
     * Restarts the server on a copy of the test data with each given path answered by the given
     * text, or left out (answered as an error) where the text is null.
     */
    protected void serve(Map<String, String> changes) throws IOException {
        Path copy = Files.createTempDirectory("stage-data");
        try (Stream<Path> files = Files.walk(DATA.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(DATA.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        for (Map.Entry<String, String> change : changes.entrySet()) {
            Path file = copy.resolve(change.getKey());
            if (change.getValue() == null) {
                Files.deleteIfExists(file);
            } else {
                Files.createDirectories(file.getParent());
                Files.write(file, change.getValue().getBytes(StandardCharsets.UTF_8));
            }
        }
        server.stop();
        server = StageServer.start(copy.toFile(), 80, new File("target/stub-server"));
    }

    /**
     * Logs in as a login answer does (token kept by UserDataController and FileController), with
     * the self info read from the user file of the test data (account/stage/show.json is a
     * stager, users/fan.json a fan).
     */
    protected static UserInfo login(String userFile) throws Exception {
        UserInfo user = ResultParser.parseUserModel(new JSONObject(read(userFile)));
        YytAuthInfo info = new YytAuthInfo();
        info.yytToken = "test-token";
        info.yytUid = user.getUid();
        info.isLogin = true;
        UserDataController.getInstance().setYytToken(info);
        FileController.getInstance().saveYytToken(info);
        UserDataController.getInstance().addUser(user);
        return user;
    }

    /** A file of the test data. */
    protected static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, path).toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (background answers arrive meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets pending answers arrive for a short while. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The logged requests whose path contains the given text. */
    protected List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        for (String line : server.requests()) {
            if (line.contains(path)) {
                found.add(line);
            }
        }
        return found;
    }

    /** The newest showing dialog that holds the view (a loading dialog may show after it). */
    public static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Every shown text under the activity's window, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every shown text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
