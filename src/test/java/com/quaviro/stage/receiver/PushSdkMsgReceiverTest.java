/*
 * Sends broadcasts to the push receiver the way the push service does. Action 10002 carries a
 * client id string, and action 10001 carries a payload of UTF-8 JSON bytes. The client-id tests
 * check that the id lands in BaseActivity.CLIENTID and that a bind request goes out only for a
 * logged-in user. The payload tests read the posted notification by id, inflate its RemoteViews to
 * check the alert title, and return its saved intent, so each dataType can be matched to the
 * screen it opens; an unknown type posts nothing.
 */
package com.quaviro.stage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.activity.EventsVideoActivity;
import com.quaviro.stage.activity.HomeActivity;
import com.quaviro.stage.activity.SinglePlayerActivity;
import com.quaviro.stage.activity.WebViewActivity;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.UserDataController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The push service sends the receiver declared in the manifest action 10002 (client id) and 10001 (payload). */
public class PushSdkMsgReceiverTest extends StageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The extra's type follows the value: a String for the client id, otherwise a byte array for a
     * payload; any other type would fail the cast.
     */
    private void push(int action, String key, Object value) throws Exception {
        Intent intent = new Intent().setClassName(app, PushSdkMsgReceiver.class.getName()).putExtra("action", action);
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else {
            intent.putExtra(key, (byte[]) value);
        }
        app.sendBroadcast(intent);
        settle(100);
    }

    /** The screen the notification for the payload opens, checking the shown alert. */
    private Intent notified(String payload, int id) throws Exception {
        push(10001, "payload", payload.getBytes("UTF-8"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Applying the RemoteViews into a throwaway FrameLayout gives real views whose title can
        // be read.
        View view = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("新消息", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void theClientIdIsStoredAndBoundForALoggedInUser() throws Exception {
        login("users/fan.json");
        push(10002, "clientid", "cid-42");
        assertEquals("cid-42", BaseActivity.CLIENTID);
        waitFor(() -> !requests("common/apns/bind").isEmpty());
        // The bound device token is the client id with a gt- prefix.
        assertTrue(requests("common/apns/bind").get(0).contains("device_token=gt-cid-42"));
    }

    @Test
    public void withoutAnAccessTokenTheClientIdIsOnlyStored() throws Exception {
        // logged out (FileController, a static singleton, may still hold an earlier test's login)
        UserDataController.getInstance().logOut();
        push(10002, "clientid", "cid-43");
        assertEquals("cid-43", BaseActivity.CLIENTID);
        // The pause gives any bind request time to go out before asserting that there was none.
        settle(300);
        assertTrue(requests("common/apns/bind").isEmpty());
    }

    @Test
    public void eachPayloadTypeOpensItsScreen() throws Exception {
        Intent video = notified("{\"id\":7001,\"dataType\":\"video\",\"aps\":{\"alert\":\"新消息\"}}", 7001);
        assertEquals(EventsVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("7001", video.getStringExtra("works_id"));
        // a second notification of the same kind leaves where the first one leads
        notified("{\"id\":7002,\"dataType\":\"video\",\"aps\":{\"alert\":\"新消息\"}}", 7002);
        Notification first = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7001);
        // Notification 7001 still opens work 7001 after 7002 is posted, so each notification keeps
        // its own intent.
        assertEquals("7001", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("works_id"));

        Intent stager = notified("{\"id\":10001,\"dataType\":\"stager\",\"aps\":{\"alert\":\"新消息\"}}", 10001);
        assertEquals(SinglePlayerActivity.class.getName(), stager.getComponent().getClassName());
        // A stager payload's id is passed on as a long person id.
        assertEquals(10001L, stager.getLongExtra(SinglePlayerActivity.PERSON_ID, 0));

        // A slide payload has no id, is posted under id 0, and passes its url to the web view.
        Intent slide = notified("{\"dataType\":\"slide\",\"url\":\"http://m.musicstage.example/s/3\",\"aps\":{\"alert\":\"新消息\"}}", 0);
        assertEquals(WebViewActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("http://m.musicstage.example/s/3", slide.getStringExtra(WebViewActivity.WEBVIEW_URL));

        // A payload with no dataType opens the home screen and is posted under PUSH_APP_ID.
        Intent other = notified("{\"aps\":{\"alert\":\"新消息\"}}", PushSdkMsgReceiver.PUSH_APP_ID);
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
    }

    @Test
    public void aPayloadOfAnUnknownTypeShowsNothing() throws Exception {
        // Neither an unknown type with an id and alert nor one with only a url posts any
        // notification.
        push(10001, "payload", "{\"id\":5,\"dataType\":\"poll\",\"aps\":{\"alert\":\"新消息\"}}".getBytes("UTF-8"));
        push(10001, "payload", "{\"dataType\":\"poll\",\"url\":\"http://m.musicstage.example/p\"}".getBytes("UTF-8"));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
