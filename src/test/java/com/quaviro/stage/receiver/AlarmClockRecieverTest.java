/*
 * Checks the live-show reminder. Before each test, a room whose beginTime is BEGIN is served and a
 * fan logs in. The first test opens the room before the show starts and sets the reminder, then
 * fires the alarm it schedules and checks that the resulting notification reopens the room. The
 * second stores a notice through AlarmHelper for user id 10001 and checks that the receiver shows
 * nothing and clears the stored live id.
 */
package com.quaviro.stage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.live.LiveActivity;
import com.quaviro.yinyuestage.acthelper.AlarmHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class AlarmClockRecieverTest extends StageTest {
    /** 2035-06-01 12:00:00 UTC */
    private static final long BEGIN = 2064312000000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationManager notifications;

    @Before
    public void upcomingShow() throws Exception {
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        serve(Collections.singletonMap("live.musicstage.example/stage",
                "{\"title\":\"夏夜歌会\",\"beginTime\":" + BEGIN + ",\"users\":[]}"));
        login("users/fan.json");
    }

    @Test
    public void theReminderSetOnTheAnnounceOpensTheRoomWhenTheShowStarts() throws Exception {
        // the live room opened as its notifications open it, before the show has begun
        Intent intent = new Intent(app, LiveActivity.class).putExtra("liveId", "7");
        final LiveActivity announce = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // Waiting for the check-notice request as well as the title makes the button text read
        // next reflect the notice state.
        waitFor(() -> texts(announce).contains("夏夜歌会") && !requests("stage/check-notice").isEmpty());
        assertEquals("开播提醒我", ((TextView) announce.findViewById(R.id.tv_notify)).getText().toString());

        announce.findViewById(R.id.tv_notify).performClick();
        waitFor(() -> "已设置开播提醒".equals(((TextView) announce.findViewById(R.id.tv_notify)).getText().toString()));
        assertTrue(requests("stage/add-notice").get(0).contains("liveId=7"));
        assertEquals(announce.getString(R.string.live_notify_ok), ShadowToast.getTextOfLatestToast());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm triggers at the show's begin time, compared to the second by dividing both
        // values by 1000.
        assertEquals(BEGIN / 1000, alarm.getTriggerAtMs() / 1000);
        alarms.fireAlarm(alarm);
        settle(100);
        // This notification is posted under id 0, unlike the push path in LiveActivityTest, where
        // the show id is used.
        Intent open = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());
        // The live id comes back as the string extra "7", the same form the room was opened with.
        assertEquals("7", open.getStringExtra("liveId"));
    }

    @Test
    public void aReminderLeftByAnotherUserShowsNothing() throws Exception {
        new AlarmHelper(app).putLiveNotice(7, 10001);
        app.sendBroadcast(new Intent(app, AlarmClockReciever.class));
        settle(100);
        assertEquals(0, shadowOf(notifications).size());
        // After the broadcast, getLiveId returns 0, so the stored notice is cleared rather than
        // left for a later alarm.
        assertEquals(0, new AlarmHelper(app).getLiveId());
    }
}
