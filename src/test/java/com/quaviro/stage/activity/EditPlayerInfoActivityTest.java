/*
 * Tests the stager's profile editor, which edits some fields through pop-ups and picker dialogs
 * and others in place. edit() and pickFirst() drive the pop-up and picker paths; saving sends only
 * the fields that changed. Leaving with unsaved changes asks first. Length rules are checked both
 * when a pop-up is confirmed and again on save.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EditPlayerInfoActivityTest extends StageTest {

    /** The editor as the stager's own space opens it. */
    private EditPlayerInfoActivity editor() throws Exception {
        // The stager's space opens the editor for a result, so the intent is taken from the
        // for-result queue.
        login("account/stage/show.json");
        PersonalActivity space = PersonalPages.stagerSpace();
        tap(space, R.id.act_personal_rl_data);
        Intent open = shadowOf(space).getNextStartedActivityForResult().intent;
        return start(EditPlayerInfoActivity.class, open);
    }

    /** Opens the field's edit pop-up, types the text and confirms it. */
    private static void edit(EditPlayerInfoActivity editor, int button, String typed) {
        editor.findViewById(button).performClick();
        // The pop-up is read as the application's latest popup window, since it is not part of the
        // activity's view tree.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.popstage_et)).setText(typed);
        // Confirming copies the typed text into the field, unless the text fails the field's
        // length check.
        popup.findViewById(R.id.popstage_ok).performClick();
    }

    /** Opens the field's picker dialog and confirms its first choice. */
    private static void pickFirst(EditPlayerInfoActivity editor, int button) {
        editor.findViewById(button).performClick();
        // Picker dialogs open on their first choice, so confirming at once picks it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.wheel_dlg_btn_right).performClick();
    }

    @Test
    public void sendsOnlyTheChangedFieldsFromThePopupsAndPickers() throws Exception {
        final EditPlayerInfoActivity editor = editor();
        // Brief and height are prefilled and left alone, which is why neither is sent below.
        assertEquals("喜欢唱歌的大学生", text(editor, R.id.editplayername_et_name));
        assertEquals("165", text(editor, R.id.editplayername_et_heightname));

        edit(editor, R.id.editplayername_btn_nickname, "小鹿唱歌");
        // The sex pop-up sets the value at once when a choice is tapped; picking girl sends sex=1.
        editor.findViewById(R.id.editplayername_btn_sexname).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_stager_girl).performClick();
        pickFirst(editor, R.id.editplayername_btn_birthdayname);
        pickFirst(editor, R.id.editplayername_btn_starname);
        pickFirst(editor, R.id.editplayername_btn_areaname);
        // The area field shows the first province and first city joined with no separator.
        assertEquals("北京北京", text(editor, R.id.editplayername_et_areaname));

        // leaving with changes asks first
        editor.findViewById(R.id.iv_title_left).performClick();
        // A back tap with unsaved changes opens a confirm dialog and leaves the editor open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAlertDialog);
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.iv_title_right).performClick();
        waitFor(() -> editor.getString(R.string.editplayer_updateinfo_ok).equals(toast()));
        // Nickname, sex, birthday, star sign and area were changed and must all appear in the
        // update.
        String sent = requests("account/stage/updateStager2").get(0);
        for (String field : new String[] { "nickName=小鹿唱歌", "sex=1", "birthday=1990-01-01", "star=白羊座",
                "province=北京", "city=北京" }) {
            assertTrue(field, sent.contains(field));
        }
        // Untouched fields must be left out of the request entirely, not sent with their old
        // values.
        assertFalse(sent.contains("brief="));
        assertFalse(sent.contains("height="));
    }

    @Test
    public void fieldsOutsideTheirLengthsAreRefused() throws Exception {
        EditPlayerInfoActivity editor = editor();
        // pop-ups: an empty number, and a nickname under 4 (one Chinese character counts as 2)
        edit(editor, R.id.editplayername_btn_heightname, "");
        assertEquals(editor.getString(R.string.editplayer_name_input_hint), toast());
        // One Chinese character counts as 2, below the nickname minimum of 4, so the field keeps
        // its old nickname.
        edit(editor, R.id.editplayername_btn_nickname, "鹿");
        assertEquals(editor.getString(R.string.editpalyer_nick_limit), toast());
        assertEquals("小鹿歌手", text(editor, R.id.editplayername_et_nickname));

        // saving: brief 1-30, nickname 4-16
        ((EditText) editor.findViewById(R.id.editplayername_et_name)).setText("");
        // An empty brief fails the 1-30 rule on save.
        editor.findViewById(R.id.iv_title_right).performClick();
        assertEquals(editor.getString(R.string.editpalyer_brief_limit), toast());
        ((EditText) editor.findViewById(R.id.editplayername_et_name)).setText("喜欢唱歌");
        ((EditText) editor.findViewById(R.id.editplayername_et_nickname)).setText("一二三四五六七八九");
        // Nine Chinese characters count as 18, over 16, so typing straight into the field is
        // caught on save even though the pop-up was bypassed.
        editor.findViewById(R.id.iv_title_right).performClick();
        assertEquals(editor.getString(R.string.editpalyer_nick_limit), toast());
        // Neither refused save may reach the server.
        settle(300);
        assertTrue(requests("account/stage/updateStager2").isEmpty());
    }
}
