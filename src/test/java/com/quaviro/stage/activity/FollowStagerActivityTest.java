/*
 * Robolectric tests for the stager picker that the post editor opens from its "@" row. The
 * openFrom helper clicks that row and returns the started intent. The same intent is later used to
 * hand the picker's result back to the editor. One test follows a pick through to the posted
 * status; the other serves an empty followed list and checks that the placeholder replaces the
 * grid.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.DynamicDetailActivityTest.assertPosted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class FollowStagerActivityTest extends StageTest {

    /** The picker as the editor's "@" row opens it, and the editor waiting for the pick. */
    private Intent openFrom(UploadMsgActivity upload) {
        // The returned intent is kept because receiveResult must be given the same intent the
        // editor started the picker with.
        upload.findViewById(R.id.ll_follow).performClick();
        Intent intent = shadowOf(upload).getNextStartedActivity();
        assertEquals(FollowStagerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void thePickedStagerIsTaggedInThePost() throws Exception {
        login("users/fan.json");
        final UploadMsgActivity upload = UploadMsgActivityTest.open();
        Intent intent = openFrom(upload);
        final FollowStagerActivity follow = Robolectric.buildActivity(FollowStagerActivity.class, intent).setup().get();
        waitFor(() -> texts(follow).contains("阿杰"));
        // The followed-stagers request is made for the logged-in fan, whose fixture uid is 20002.
        assertTrue(requests("friendships/stager").get(0).contains("uid=20002"));

        GridView grid = ((PullToLoadGridView) follow.findViewById(R.id.gridview)).getRefreshableView();
        // Tapping the second cell (index 1) picks that stager and closes the picker with
        // RESULT_OK.
        grid.getChildAt(1).findViewById(R.id.rl_follow_layout).performClick();
        assertTrue(follow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(follow).getResultCode());
        // The picker's result code and data are passed back to the editor by hand, which puts the
        // picked name into its tag row.
        shadowOf(upload).receiveResult(intent, shadowOf(follow).getResultCode(), shadowOf(follow).getResultIntent());
        assertEquals("阿杰", ((TextView) upload.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) upload.findViewById(R.id.et_info_content)).setText("一起来听阿杰唱歌");
        upload.findViewById(R.id.tv_title_right).performClick();
        waitFor(() -> upload.isFinishing());
        // The post must carry the typed text and the picked stager as forUser=10002.
        assertPosted(requests("statuses/post").get(0), "text=一起来听阿杰唱歌", "forUser=10002");
    }

    @Test
    public void withoutFollowedStagersThePlaceholderShows() throws Exception {
        // An empty users array is served so the picker has nothing to show.
        serve(Collections.singletonMap("friendships/stager.json", "{\"users\":[]}"));
        login("users/fan.json");
        Intent intent = openFrom(UploadMsgActivityTest.open());
        final FollowStagerActivity follow = Robolectric.buildActivity(FollowStagerActivity.class, intent).setup().get();
        waitFor(() -> follow.findViewById(R.id.tv_stager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.findViewById(R.id.gridview).getVisibility());
    }
}
