/*
 * Tests reporting a dynamic from its detail screen. The title button sends a guest to login, or
 * opens the report screen with the dynamic's sid 9002. The chosen reason is posted with that sid
 * to statuses/complain. Success shows the server's message and finishes the screen. With no
 * reason, nothing is sent. A failed request shows its error and keeps the screen open.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.DynamicDetailActivityTest.assertPosted;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportActivityTest extends StageTest {

    /** The report screen as the detail's title button opens it. */
    private ReportActivity openFromDetail(boolean guestFirst) throws Exception {
        final DynamicDetailActivity detail = DynamicDetailActivityTest.open();
        // The title button is clicked only once the loaded detail has made it visible.
        waitFor(() -> detail.findViewById(R.id.tv_title_right).getVisibility() == View.VISIBLE);
        // A guest's first tap goes to LoginActivity; logging in as a fan then lets the second tap
        // open the report screen.
        if (guestFirst) {
            detail.findViewById(R.id.tv_title_right).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            login("users/fan.json");
        }
        detail.findViewById(R.id.tv_title_right).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9002", intent.getStringExtra(ReportActivity.SID));
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    @Test
    public void theChosenReasonIsSentWithTheDynamicAndTheServersAnswerShown() throws Exception {
        login("users/fan.json");
        final ReportActivity report = openFromDetail(false);
        // The second case is posted as reason 不实信息.
        report.findViewById(R.id.tv_case_2).performClick();
        report.findViewById(R.id.report).performClick();
        waitFor(() -> report.isFinishing());
        assertEquals("举报成功，我们会尽快处理", toast());
        assertPosted(requests("statuses/complain").get(0), "sid=9002", "reason=不实信息");
    }

    @Test
    public void aGuestLogsInFirstNoReasonSendsNothingAndAFailureKeepsTheScreenOpen() throws Exception {
        final ReportActivity report = openFromDetail(true);
        // With no reason chosen, the report button posts nothing and the screen stays open.
        report.findViewById(R.id.report).performClick();
        settle(300);
        assertTrue(requests("statuses/complain").isEmpty());
        assertFalse(report.isFinishing());

        // Withholding the complain response makes the next request fail with the not-found
        // message.
        serveWithout("statuses/complain.json");
        // Here the reason is chosen by its icon, and iv_case_5 posts 骚扰我.
        report.findViewById(R.id.iv_case_5).performClick();
        report.findViewById(R.id.report).performClick();
        waitFor(() -> "没有找到请求的内容".equals(toast()));
        assertPosted(requests("statuses/complain").get(0), "sid=9002", "reason=骚扰我");
        assertFalse(report.isFinishing());
    }
}
