/*
 * Opens WebViewActivity with a "webview_url" extra and checks that the page loads when a network
 * is active. With no active network the error panel shows instead, and its retry button loads the
 * same URL once a network is back.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

public class WebViewActivityTest extends StageTest {
    private static final String URL = "http://m.musicstage.example/s/3";

    /** Opened as the notification of a "slide" push opens it. */
    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("webview_url", URL);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageOfTheSlide() {
        WebViewActivity page = open();
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.ll_net_error).getVisibility());
    }

    @Test
    public void offlineTheRetryPanelShowsAndRetriesOnceOnline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The active network is saved before it is cleared, so it can be restored for the retry
        // step.
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        WebViewActivity page = open();
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_net_error).getVisibility());
        // A null last URL shows that the offline path made no load attempt at all.
        assertNull(shadowOf(web).getLastLoadedUrl());

        network.setActiveNetworkInfo(online);
        page.findViewById(R.id.iv_net_retry).performClick();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.ll_net_error).getVisibility());

        // A retry is tapped with the network gone again before the panel's back button, which then
        // closes the activity.
        network.setActiveNetworkInfo(null);
        page.findViewById(R.id.iv_net_retry).performClick();
        page.findViewById(R.id.iv_net_back).performClick();
        assertTrue(page.isFinishing());
    }
}
