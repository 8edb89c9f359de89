/*
 * Tests the logged-in stager's own personal page. It checks the counts, level icon and unread
 * badge taken from the served profile, the screen each section button starts, and that the badge
 * hides on return when nothing is unread. It also follows an avatar change through the picker,
 * crop, upload and account update. Pages are started and tapped through PersonalPages helpers, and
 * the results of started screens are fed back with receiveResult.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.pick;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class PersonalActivityTest extends StageTest {

    @Test
    public void showsTheServedCountsLevelAndUnreadBadgeAndOpensEachSection() throws Exception {
        login("account/stage/show.json");
        // The profile is served again with friendsCount raised from 12 to 13, so a shown 13 proves
        // the page displays the fetched answer rather than the profile stored at login.
        serve(Collections.singletonMap("account/stage/show.json",
                read("account/stage/show.json").replace("\"friendsCount\": 12", "\"friendsCount\": 13")));
        final PersonalActivity page = PersonalPages.stagerSpace();
        // The wait covers the badge and the refreshed count, so every assertion below reads loaded
        // values.
        waitFor(() -> page.findViewById(R.id.act_personal_ib_message_num).getVisibility() == View.VISIBLE
                && "13".equals(text(page, R.id.personal_center_text_Attention)));

        assertEquals("3", text(page, R.id.act_personal_ib_message_num));
        assertEquals("128", text(page, R.id.personal_center_text_fans));
        assertEquals("36", text(page, R.id.personal_center_text_star));
        assertEquals("3", text(page, R.id.act_personal_rl_works_num));
        assertEquals("2", text(page, R.id.act_personal_rl_dynamic_num));
        assertEquals("5", text(page, R.id.act_personal_rl_collect_num));
        assertEquals("小鹿歌手", text(page, R.id.act_personal_tv_intr));
        // The level icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.personal_center_a, shadowOf(
                ((ImageView) page.findViewById(R.id.act_personal_iv_reward)).getDrawable()).getCreatedFromResId());

        // buttons and screens are parallel arrays: each tap must start the screen at the same
        // index, and both the attention row and the fans row start AttentionActivity.
        int[] buttons = { R.id.personal_center_star, R.id.personal_center_Attention, R.id.personal_center_text_fans_lin,
                R.id.act_personal_rl_message, R.id.act_personal_rl_dynamic, R.id.act_personal_rl_works,
                R.id.act_personal_rl_data, R.id.act_personal_rl_collect, R.id.set };
        Class<?>[] screens = { StarDetailActivity.class, AttentionActivity.class, AttentionActivity.class,
                MsgTogetherActivity.class, SelfMsgListActivity.class, PlayerWorksActivity.class,
                EditPlayerInfoActivity.class, CollectListActivity.class, SettingActivity.class };
        // tap returns the next started intent, so a button that starts nothing fails here with a
        // NullPointerException.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), tap(page, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void theBadgeHidesWhenNoMessagesAreUnreadOnReturn() throws Exception {
        login("account/stage/show.json");
        ActivityController<PersonalActivity> controller = Robolectric.buildActivity(PersonalActivity.class).setup();
        final View badge = controller.get().findViewById(R.id.act_personal_ib_message_num);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // From here the unread count is served as 0.
        serve(Collections.singletonMap("msg/cnt.json", "{\"cnt\": 0}"));
        // Pausing and resuming acts as a return to the page, which refetches the count; the badge
        // is expected to become INVISIBLE, not GONE.
        controller.pause().resume();
        waitFor(() -> badge.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void theAvatarTakesAPickedPictureThroughCropUploadAndAccountUpdate() throws Exception {
        // External storage is marked mounted so the picked file can be written to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login("account/stage/show.json");
        final PersonalActivity page = PersonalPages.stagerSpace();
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // A real image is copied in so the picked URI points to a file that exists.
        Files.copy(new File(DATA, "images/placeholder.png").toPath(), picked.toPath());
        Intent gallery = pick(page, R.id.act_personal_civ_head, R.id.edit_myhead_icon_by_pick_photo);
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returning the picked URI makes the page start a crop for that same URI.
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());

        // The crop returns a 32 by 32 bitmap under the data extra. The page then uploads it as a
        // file and updates the account's headImg with the uploaded image's address.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        waitFor(() -> page.getString(R.string.change_headimg_ok).equals(toast()));
        assertTrue(requests("/edit").get(0).contains("file=@"));
        assertTrue(requests("account/stage/update").get(0)
                .contains("headImg=http://image.musicstage.example/images/upload-1.jpg"));
    }
}
