package com.quaviro.yinyuestage.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.RequestParams;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.acthelper.SecurityLinkHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HttpRequestHelperTest extends StageTest {

    private String send(HttpUtils http) {
        return HttpRequestHelper.getInstance().syncHttpRequest(http.mUrl, http.mAuthValue, http.mParams, http.isPost);
    }

    @Test
    public void getAndPostReachTheServerWithParametersAndDeviceHeaders() throws Exception {
        // the server time that tt and pp are made from, as HomeActivity asks for it
        new SecurityLinkHelper().initSecurity(StageApp.APP_ID);
        waitFor(() -> DeviceInfoUtils.getCurrentTime() != 0);

        RequestParams get = new RequestParams();
        get.put("uid", "10001");
        String user = send(new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_USER_ACCOUNT, get));
        assertEquals("小鹿歌手", new JSONObject(user).getString("nickName"));

        RequestParams post = new RequestParams();
        post.put("username", "xiaolu");
        post.put("password", "secret");
        String login = send(new HttpUtils(HttpUtils.BASIC_AUTH_TYPE, HttpUtils.REQUEST_YYT_LOGIN, post));
        assertEquals(read("common/account/login.json"), login);

        String[] g = requests("/account/stage/show.json").get(0).split("\t");
        String[] p = requests("/common/account/login.json").get(0).split("\t");
        assertEquals("GET tapi.musicstage.example uid=10001", g[0] + " " + g[1] + " " + g[3]);
        assertEquals("POST capi.musicstage.example", p[0] + " " + p[1]);
        assertTrue(p[3], p[3].contains("username=xiaolu") && p[3].contains("password="));
        for (String[] line : new String[][] { g, p }) {
            assertEquals("App-Id=" + StageApp.APP_ID, line[4]);
            assertEquals("Device-Id=" + DeviceInfoUtils.getDeviceId(), line[5]);
            assertTrue(line[6].startsWith("tt=") && line[6].length() > 3);
            assertTrue(line[7].startsWith("pp=") && line[7].length() > 3);
        }
        assertFalse(DeviceInfoUtils.getDeviceId().isEmpty());
    }

    @Test
    public void aPathWithoutDataComesBackInTheErrorForm() throws Exception {
        serveWithout("statuses/commend.json");
        RequestParams params = new RequestParams();
        params.put("sid", "1");
        JSONObject error = new JSONObject(send(new HttpUtils(HttpUtils.BEARRR_AUTH_TYPE, HttpUtils.REQUEST_MESSAGE_LIKE, params)));
        assertEquals("404", error.getString("error_code"));
        assertTrue(error.has("display_message"));
    }

    @Test
    public void aDeviceWithoutAMobileRadioAndWifiOffReportsNoNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        assertEquals(DeviceInfoUtilsV1.NETWORK_TYPE_NONE, DeviceInfoUtilsV1.getAs());
    }
}
