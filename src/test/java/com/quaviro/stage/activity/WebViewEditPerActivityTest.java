package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;

import java.lang.reflect.Method;

/**
 * Nothing in the app starts this screen: profile editing is reached through the fuller native
 * editors (EditPlayerInfoActivity, EditFanInfoActivity). It is registered, so it is started here
 * directly.
 */
public class WebViewEditPerActivityTest extends StageTest {

    @Test
    public void loadsTheEditPageForTheLoggedInUserAndClosesWhenThePageSaysExit() throws Exception {
        login("account/stage/show.json");
        WebViewEditPerActivity page = start(WebViewEditPerActivity.class, new Intent());
        WebView web = (WebView) page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.stage.example/stage/webview/edit_info?stager=true&uid=10001&"));
        assertTrue(url, url.endsWith("&access_token=Bearer test-token"));

        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        Method exit = bridge.getClass().getMethod("exit");
        exit.setAccessible(true);
        exit.invoke(bridge);
        assertTrue(page.isFinishing());
    }
}
