/*
 * Robolectric tests for the logged-in fan's own space. They cover the profile figures, the section
 * buttons, daily sign-in and the avatar change. The fanSpace helper logs in, serves the fan's own
 * profile and waits until three counters have loaded, so every test starts from the same counts.
 * Sign-in is checked for single-flight requests, success, refusal and the logged-out redirect. The
 * avatar test follows the camera and gallery paths to the crop, and then the cropped bitmap
 * through the upload and the account update.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.pick;
import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.utils.ChangeHeadImg;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class FollowerPersonalActivityTest extends StageTest {

    /** The logged-in fan's own space, as the last home tab shows it, once its answers are in. */
    private FollowerPersonalActivity fanSpace() throws Exception {
        login("users/fan.json");
        serve(Collections.singletonMap("account/stage/show.json", read("users/fan.json")));
        final FollowerPersonalActivity page = start(FollowerPersonalActivity.class, new Intent());
        // Waiting on three separately loaded counters (streak 4, messages 3, reward 20) makes sure
        // all of the page's requests have answered before the tests assert.
        waitFor(() -> "4".equals(text(page, R.id.act_followers_tv_sign)) && "3".equals(text(page, R.id.act_personal_ib_message_num))
                && "20".equals(text(page, R.id.act_followers_tv_reward_value)));
        return page;
    }

    @Test
    public void showsTheFansDataStreakAndBadgeAndOpensEachSection() throws Exception {
        FollowerPersonalActivity page = fanSpace();
        assertEquals("追光的粉丝", text(page, R.id.act_followers_tv_name));
        assertEquals("12", text(page, R.id.personal_center_text_Attention));
        assertEquals("128", text(page, R.id.personal_center_text_fans));
        assertEquals("2", text(page, R.id.act_personal_rl_dynamic_num));
        assertEquals("5", text(page, R.id.act_personal_rl_collect_num));
        // The sign button starts enabled; a successful sign-in is expected to disable it.
        assertTrue(page.findViewById(R.id.act_followers_tv_sign).isEnabled());

        Intent edit = tap(page, R.id.act_personal_rl_data);
        assertEquals(EditFanInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The data row passes the current nickname and signature on to the editor.
        assertEquals("追光的粉丝", edit.getStringExtra("nickname"));
        assertEquals("爱听歌", edit.getStringExtra("signature"));
        Intent dynamics = tap(page, R.id.act_personal_rl_dynamic);
        assertEquals("fans_type", dynamics.getStringExtra(SelfMsgListActivity.TYPE));
        // The follower row opens its target with index 1.
        assertEquals(1, tap(page, R.id.act_followers_ll_follower).getIntExtra("index", -1));
        // buttons and screens are matched by position: each button's tap must start the class at
        // the same index.
        int[] buttons = { R.id.personal_center_Attention, R.id.act_personal_rl_message, R.id.act_personal_rl_collect,
                R.id.personal_center_apply, R.id.set };
        Class<?>[] screens = { AttentionActivity.class, MsgTogetherActivity.class, CollectListActivity.class,
                WebViewRegisActivity.class, SettingActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), tap(page, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void signingInShowsTheCreditsAndStreakAndLocksTheButton() throws Exception {
        final FollowerPersonalActivity page = fanSpace();
        page.findViewById(R.id.act_followers_tv_sign).performClick();
        // a second tap before the answer is only told to wait
        page.findViewById(R.id.act_followers_tv_sign).performClick();
        assertEquals(page.getString(R.string.sign_ing), toast());
        // The streak goes from 4 to 5 once the sign-in answer arrives.
        waitFor(() -> "5".equals(text(page, R.id.act_followers_tv_sign)));

        assertEquals(1, requests("common/account/sign_in.json").size());
        assertTrue(requests("common/account/sign_in.json").get(0).startsWith("POST"));
        // On success the result panel shows 10 credits and the button is locked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.act_followers_ll_signin_ok).getVisibility());
        assertEquals("10", text(page, R.id.act_followers_tv_signin_result));
        assertFalse(page.findViewById(R.id.act_followers_tv_sign).isEnabled());
        // A successful sign-in also triggers a second profile load, two account/stage/show
        // requests in all.
        waitFor(() -> requests("account/stage/show").size() == 2);
    }

    @Test
    public void aRefusedSignInIsToldAndLeavesTheButtonFreeForAnotherTry() throws Exception {
        final FollowerPersonalActivity page = fanSpace();
        // With the sign-in endpoint no longer served, the request fails.
        serveWithout("common/account/sign_in.json");
        page.findViewById(R.id.act_followers_tv_sign).performClick();
        waitFor(() -> page.getString(R.string.sign_fail).equals(text(page, R.id.act_followers_tv_signin_title)));
        // After a failure the button stays enabled, so a second tap sends a second request.
        assertTrue(page.findViewById(R.id.act_followers_tv_sign).isEnabled());
        page.findViewById(R.id.act_followers_tv_sign).performClick();
        waitFor(() -> requests("common/account/sign_in.json").size() == 2);
    }

    @Test
    public void signingInWhileLoggedOutGoesToLogin() throws Exception {
        // No login here, so tapping sign-in must open login and send nothing.
        FollowerPersonalActivity page = start(FollowerPersonalActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), tap(page, R.id.act_followers_tv_sign).getComponent().getClassName());
        assertTrue(requests("common/account/sign_in.json").isEmpty());
    }

    @Test
    public void changingTheAvatarTakesThePickedPictureThroughCropUploadAndAccountUpdate() throws Exception {
        // External storage is mounted because the camera photo and the cropped result are written
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final FollowerPersonalActivity page = fanSpace();
        ShadowActivity shadow = shadowOf(page);

        // camera: the photo is taken into temp_icon.jpg, which goes to the crop
        Intent camera = pick(page, R.id.act_followers_civ_head, R.id.edit_myhead_icon_by_take_photo);
        // The camera path returns null data; the crop is then expected to read the photo from
        // temp_icon under external storage.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Uri taken = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ChangeHeadImg.TEMP_ICON));
        assertEquals(taken, shadow.getNextStartedActivityForResult().intent.getData());

        // gallery: the picked picture goes to the crop
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        // A copy of the placeholder image stands in for the picture chosen in the gallery.
        Files.copy(new File(DATA, "images/placeholder.png").toPath(), picked.toPath());
        Intent gallery = pick(page, R.id.act_followers_civ_head, R.id.edit_myhead_icon_by_pick_photo);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The gallery path sends the picked file's Uri straight to the system crop action.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());

        // The crop's result is delivered as a 32x32 bitmap in the "data" extra.
        Bitmap cropped = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> page.getString(R.string.change_headimg_ok).equals(toast()));

        // The cropped image is uploaded as a multipart file, and the URL the server returns is
        // then saved to the account as headImg.
        assertTrue(requests("/edit").get(0).contains("file=@"));
        assertTrue(requests("account/stage/update").get(0)
                .contains("headImg=http://image.musicstage.example/images/upload-1.jpg"));
        // The cropped bitmap is also written to temp_icon1.jpg on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temp_icon1.jpg").length() > 0);
    }
}
