/*
 * Covers the exchange list WelFareListActivity as reached from the star detail screen. The items
 * load, and tapping an item's star checks it through welfare/check and opens a redeem pop-up. That
 * pop-up requests an SMS code, counts down, and submits phone and code through the common/account
 * endpoints. open and string are static because WelFareShowActivityTest reuses them.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WelFareListActivityTest extends StageTest {

    /** The exchange button of the star detail screen, opened with the extras the personal page sends. */
    static WelFareListActivity open() throws Exception {
        // The star detail gets a user id of 10001 and a star count of "36" as text; its exchange
        // button starts the list, and that started intent builds the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarDetailActivity.class)
                .putExtra("id", 10001L).putExtra("strNum", "36");
        StarDetailActivity stars = Robolectric.buildActivity(StarDetailActivity.class, intent).setup().get();
        stars.findViewById(R.id.star_exchange).performClick();
        final WelFareListActivity list = Robolectric.buildActivity(WelFareListActivity.class,
                shadowOf(stars).getNextStartedActivity()).setup().get();
        // The list loads over the network, so open returns only once a known item title is on
        // screen.
        waitFor(() -> texts(list).contains("演唱会门票"));
        return list;
    }

    /** Taps the first item's star and waits for the redeem pop-up. */
    private View popUp(final WelFareListActivity list) throws Exception {
        // findViewById returns the first matching view, so this taps the first item's star, which
        // the check request must name as w1.
        list.findViewById(R.id.check_star).performClick();
        waitFor(() -> list.mPopupWindow != null && list.mPopupWindow.isShowing());
        assertTrue(requests("welfare/check.json").get(0).contains("id=w1"));
        return list.mPopupWindow.getContentView();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void redeemsAnItemWithTheSmsCode() throws Exception {
        login("account/stage/show.json");
        final WelFareListActivity list = open();
        assertTrue(texts(list).contains("签名CD") && texts(list).contains("30个星"));
        final View pop = popUp(list);
        ((EditText) pop.findViewById(R.id.welfare_phone_num)).setText("13800138000");
        pop.findViewById(R.id.security_num).performClick();
        // The code button's text ending in "(60)" shows the countdown started after the code was
        // requested.
        waitFor(() -> ((TextView) pop.findViewById(R.id.security_num)).getText().toString().endsWith("(60)"));
        assertTrue(requests("common/account/send_code").get(0).contains("phone=13800138000&type=ownWelfare"));

        ((EditText) pop.findViewById(R.id.security_et)).setText("2468");
        pop.findViewById(R.id.submit).performClick();
        waitFor(() -> "兑换成功，请留意短信".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit hides the pop-up while mPopupWindow still refers to it, so it can be
        // asked whether it is showing.
        assertFalse(list.mPopupWindow.isShowing());
        String sent = requests("common/account/submit_code").get(0);
        assertTrue(sent, sent.contains("code=2468") && sent.contains("oid=w1") && sent.contains("phone=13800138000"));

        // an item opens its detail
        list.findViewById(R.id.act_ietm_staggered).performClick();
        Intent show = shadowOf(list).getNextStartedActivity();
        assertEquals(WelFareShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("w1", show.getStringExtra("id"));
    }

    @Test
    public void thePhoneNumberAndTheCodeAreChecked() throws Exception {
        login("account/stage/show.json");
        View pop = popUp(open());
        pop.findViewById(R.id.security_num).performClick();
        assertEquals(string(R.string.reg_input_phone_num), ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.welfare_phone_num)).setText("12345");
        pop.findViewById(R.id.security_num).performClick();
        // "12345" is not in phone format, so it is refused with the format toast rather than the
        // empty-field one.
        assertEquals(string(R.string.reg_not_phone_format), ShadowToast.getTextOfLatestToast());

        // without the code the submit button is off and a tap sends nothing
        ((EditText) pop.findViewById(R.id.welfare_phone_num)).setText("13800138000");
        assertFalse(pop.findViewById(R.id.submit).isEnabled());
        pop.findViewById(R.id.submit).performClick();
        settle(300);
        // With a valid number but no code typed, the disabled submit sends nothing, and no code
        // was requested with that number, so both counts must be zero.
        assertEquals(0, requests("common/account/send_code").size() + requests("common/account/submit_code").size());
    }
}
