/*
 * Checks the logged-in stager's own dynamics list from start to finish. The list opens from the
 * personal space's dynamics row and loads the user timeline for uid 10001. A tapped row opens its
 * detail for a result, and the row leaves the list when the detail answers RESULT_OK with that
 * row's position.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.rowWith;
import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SelfMsgListActivityTest extends StageTest {

    @Test
    public void listsMyDynamicsAndDropsTheOneTheDetailDeleted() throws Exception {
        login("account/stage/show.json");
        final SelfMsgListActivity dynamics = start(SelfMsgListActivity.class,
                tap(PersonalPages.stagerSpace(), R.id.act_personal_rl_dynamic));
        waitFor(() -> texts(dynamics).contains("新歌录好了，明天发布。"));
        // The timeline request must name the logged-in account's uid, so the list shows this
        // user's own posts.
        assertTrue(requests("statuses/timeline/user").get(0).contains("uid=10001"));

        ListView list = ((PullToLoadListView) dynamics.findViewById(R.id.lv_msg)).getRefreshableView();
        rowWith(list, "新歌录好了，明天发布。").findViewById(R.id.ll_item).performClick();
        // The row opens the detail for a result, which is why the detail's answer comes back to
        // this activity below.
        ShadowActivity.IntentForResult detail = shadowOf(dynamics).getNextStartedActivityForResult();
        assertEquals(DynamicDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(9101L, detail.intent.getLongExtra("dynamic_id", 0));

        // the detail deleted it: it answers with the row's position
        shadowOf(dynamics).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("dynamic_postion", 0));
        // The looper runs for a while before the check, so the list has time to act on the result.
        settle(200);
        assertFalse(texts(dynamics).contains("新歌录好了，明天发布。"));
    }
}
