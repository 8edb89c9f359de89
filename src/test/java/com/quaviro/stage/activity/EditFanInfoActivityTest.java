/*
 * Tests the fan's own profile editor, reached the way the fan's space opens it. The type() helper
 * fills both fields and taps save. A valid save sends both fields and closes the editor. Empty or
 * over-long fields and a refusal from the server each keep the editor open and show a toast.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;

import java.util.Collections;

public class EditFanInfoActivityTest extends StageTest {

    /** The editor as the fan's own space opens it. */
    private EditFanInfoActivity editor() throws Exception {
        // The editor is opened with the intent the data row of the fan's space sends, so it starts
        // with the fan's current values.
        login("users/fan.json");
        Intent open = tap(start(FollowerPersonalActivity.class, new Intent()), R.id.act_personal_rl_data);
        return start(EditFanInfoActivity.class, open);
    }

    private static void type(EditFanInfoActivity editor, String nickname, String signature) {
        ((EditText) editor.findViewById(R.id.edit_nickname)).setText(nickname);
        ((EditText) editor.findViewById(R.id.edit_signature)).setText(signature);
        // The right title button saves; every call validates both fields before any request goes
        // out.
        editor.findViewById(R.id.iv_title_right).performClick();
    }

    @Test
    public void savesTheTypedNicknameAndSignatureAndCloses() throws Exception {
        final EditFanInfoActivity editor = editor();
        // Both fields arrive prefilled from the logged-in fan's profile.
        assertEquals("追光的粉丝", ((EditText) editor.findViewById(R.id.edit_nickname)).getText().toString());
        assertEquals("爱听歌", ((EditText) editor.findViewById(R.id.edit_signature)).getText().toString());

        type(editor, "夜里的听众", "只听现场");
        // The editor closes only after the update answer arrives, so its closing marks a completed
        // save.
        waitFor(editor::isFinishing);
        String sent = requests("account/stage/update").get(0);
        assertTrue(sent.contains("nickName=夜里的听众"));
        assertTrue(sent.contains("brief=只听现场"));
    }

    @Test
    public void emptyOrTooLongFieldsAreNotSent() throws Exception {
        EditFanInfoActivity editor = editor();
        // Each invalid case is tried alone, with the other field valid, so each toast names the
        // one field at fault.
        type(editor, "", "只听现场");
        assertEquals(editor.getString(R.string.nickname_empty), toast());
        type(editor, "夜里的听众", "");
        assertEquals(editor.getString(R.string.signature_empty), toast());
        // 21 Chinese characters count as 42 words, over the signature's 40
        type(editor, "夜里的听众", "一二三四五六七八九十一二三四五六七八九十一");
        assertEquals(editor.getString(R.string.signature_limit), toast());
        // 11 Chinese characters count as 22 words, over the nickname's 20
        ((EditText) editor.findViewById(R.id.edit_signature)).setText("只听现场");
        ((EditText) editor.findViewById(R.id.edit_nickname)).setText("一二三四五六七八九十一");
        // The save is tapped directly because type() would overwrite the nickname just set.
        editor.findViewById(R.id.iv_title_right).performClick();
        assertEquals(editor.getString(R.string.nickname_limit), toast());
        // settle leaves time for any request; none may go out and the editor must stay open.
        settle(300);
        assertTrue(requests("account/stage/update").isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndStays() throws Exception {
        // The update answers with success false and a message, which the editor must show as-is
        // instead of closing.
        serve(Collections.singletonMap("account/stage/update.json", "{\"success\": false, \"message\": \"昵称已被占用\"}"));
        final EditFanInfoActivity editor = editor();
        type(editor, "夜里的听众", "只听现场");
        waitFor(() -> "昵称已被占用".equals(toast()));
        assertFalse(editor.isFinishing());
    }
}
