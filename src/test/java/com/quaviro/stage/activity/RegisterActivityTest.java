/*
 * Tests registration by phone. Asking for a code validates the number, calls send_code and starts
 * a countdown hint on a disabled view. Submitting checks each field in a fixed order, with one
 * toast per broken rule, before any request is sent. A valid form calls register_by_phone, stores
 * the returned token and profile and opens the home screen on its personal tab. An incoming SMS
 * fills the code field only for the app's code message.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.controller.UserDataController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class RegisterActivityTest extends StageTest {

    /**
     * Field ids in the order type() fills them: value i goes to FIELDS[i].
     */
    private static final int[] FIELDS = { R.id.et_phone_num, R.id.et_message_code, R.id.et_nickname,
            R.id.et_password, R.id.et_re_password };

    /** The screen as LoginActivity's login_z and LoginYytActivity's bt_register open it (no extras). */
    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
    }

    /** Fills phone, code, nickname, password and repeated password. */
    private static void type(RegisterActivity screen, String... values) {
        // Only as many fields as there are values get set, so type(screen, phone) leaves the other
        // four untouched.
        for (int i = 0; i < values.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    @Test
    public void registersByPhoneWithTheSentCode() throws Exception {
        final RegisterActivity screen = open();
        type(screen, "13800138000");
        final TextView code = (TextView) screen.findViewById(R.id.tv_message_code);
        code.performClick();
        // The hint counts down from 60 and reads 59 one simulated second later; the view stays
        // disabled meanwhile.
        waitFor(() -> "重新获取(60)".equals(String.valueOf(code.getHint())));
        assertFalse(code.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59)", code.getHint().toString());
        String sent = requests("common/account/send_code").get(0);
        assertTrue(sent.contains("phone=13800138000") && sent.contains("type=register"));

        // The phone is given again because this call refills all five fields in order.
        type(screen, "13800138000", "4821", "歌手小鹿", "secret1", "secret1");
        screen.findViewById(R.id.bt_ok).performClick();
        // Waiting for the screen to finish lets the register response be handled before the
        // request log and stored user are checked.
        waitFor(screen::isFinishing);
        String register = requests("common/account/register_by_phone").get(0);
        for (String param : new String[] { "phone=13800138000", "code=4821", "userName=歌手小鹿", "pwd=secret1", "repwd=secret1" }) {
            assertTrue(param, register.contains(param));
        }
        assertEquals("stub-access-token-10001", UserDataController.getInstance().getYytToken().yytToken);
        assertEquals("小鹿歌手", UserDataController.getInstance().getSelfInfo().getNickName());
        Intent home = shadowOf(screen).getNextStartedActivity();
        // HomeActivity is built from the intent the screen started, and its current embedded
        // activity shows which tab that intent selects.
        HomeActivity started = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(PersonalActivity.class, started.getLocalActivityManager().getCurrentActivity().getClass());
    }

    @Test
    public void eachRuleIsCheckedInItsOrderBeforeAnythingIsSent() throws Exception {
        RegisterActivity screen = open();
        // Each row pairs the expected toast with the five field values, and each row passes one
        // more rule than the last. A nickname of one space fails set_nickname_null even with a
        // valid phone and code. Both the empty-password and the empty-repeat rows expect
        // login_password_hint. Nickname 歌手 with secret1/secret2 fails the repeat check before any
        // length rule. The same nickname with matching "123" then fails set_nickname_length_rule,
        // and the 4-character nickname with "123" fails reg_input_password.
        Object[][] cases = {
                { R.string.reg_input_phone_num, new String[] { "", "", "", "", "" } },
                { R.string.reg_not_phone_format, new String[] { "12345", "4821", "歌手小鹿", "secret1", "secret1" } },
                { R.string.reg_input_verify_code, new String[] { "13800138000", "", "歌手小鹿", "secret1", "secret1" } },
                { R.string.set_nickname_null, new String[] { "13800138000", "4821", " ", "secret1", "secret1" } },
                { R.string.login_password_hint, new String[] { "13800138000", "4821", "歌手小鹿", "", "secret1" } },
                { R.string.login_password_hint, new String[] { "13800138000", "4821", "歌手小鹿", "secret1", "" } },
                { R.string.login_input_repwd, new String[] { "13800138000", "4821", "歌手", "secret1", "secret2" } },
                { R.string.set_nickname_length_rule, new String[] { "13800138000", "4821", "歌手", "123", "123" } },
                { R.string.reg_input_password, new String[] { "13800138000", "4821", "歌手小鹿", "123", "123" } },
        };
        for (Object[] c : cases) {
            // The same screen is reused, so each case overwrites all five fields before OK is
            // clicked.
            type(screen, (String[]) c[1]);
            screen.findViewById(R.id.bt_ok).performClick();
            assertEquals(screen.getString((Integer) c[0]), ShadowToast.getTextOfLatestToast());
        }
        // the code is asked for only for a phone number
        type(screen, "12345");
        screen.findViewById(R.id.tv_message_code).performClick();
        assertEquals(screen.getString(R.string.reg_not_phone_format), ShadowToast.getTextOfLatestToast());
        // After every refused click, no request under common/account/ may have gone out, neither
        // send_code nor register.
        settle(200);
        assertTrue(requests("common/account/").isEmpty());
    }

    @Test
    public void theCodeIsReadFromAnIncomingSms() throws Exception {
        RegisterActivity screen = open();
        EditText code = (EditText) screen.findViewById(R.id.et_message_code);
        // A message holding four digits that is not the code message leaves the field empty.
        receiveSms("您的快递单号 7315 已到站");
        settle(100);
        assertEquals("", code.getText().toString());
        receiveSms("【音悦】您的验证码是4821，5分钟内有效");
        settle(100);
        assertEquals("4821", code.getText().toString());
    }

    /** The system's broadcast of an incoming SMS: a GSM SMS-DELIVER PDU with UCS-2 text. */
    private static void receiveSms(String body) {
        // The body is encoded as UTF-16BE to match the PDU's UCS-2 text, two bytes per character.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last header byte is the body's byte count, and the body follows directly after the
        // header.
        byte[] head = { 0x00, 0x04, 0x04, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x08,
                0x51, (byte) 0x80, 0x71, 0x02, 0x00, 0x00, 0x00, (byte) text.length };
        pdu.write(head, 0, head.length);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU travels in the "pdus" array extra of the SMS_RECEIVED broadcast.
        sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }
}
