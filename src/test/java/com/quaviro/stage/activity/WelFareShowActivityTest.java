/*
 * Covers WelFareShowActivity, the detail of an exchange item, opened by tapping the first item of
 * the list that WelFareListActivityTest.open builds. A stager redeems the item through the same
 * pop-up as on the list, and the phone and code checks match the list's. A logged-out user is sent
 * to LoginActivity, and a fan gets a greyed button that does nothing.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.WelFareListActivityTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WelFareShowActivityTest extends StageTest {

    /** An item of the exchange list opens its detail. */
    private WelFareShowActivity open() throws Exception {
        // Reusing the list's opener means the detail gets exactly the intent the list starts,
        // carrying the item's id.
        WelFareListActivity list = WelFareListActivityTest.open();
        list.findViewById(R.id.act_ietm_staggered).performClick();
        final WelFareShowActivity show = Robolectric.buildActivity(WelFareShowActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail loads asynchronously; open returns once its text is shown.
        waitFor(() -> texts(show).contains("评委签名的限量专辑"));
        return show;
    }

    private View popUp(final WelFareShowActivity show) throws Exception {
        show.findViewById(R.id.check).performClick();
        // As on the list, the pop-up appears only after the welfare/check request for w1 is
        // answered, so the test waits for it.
        waitFor(() -> show.mPopupWindow != null && show.mPopupWindow.isShowing());
        assertTrue(requests("welfare/check.json").get(0).contains("id=w1"));
        return show.mPopupWindow.getContentView();
    }

    @Test
    public void aStagerSeesTheItemAndRedeemsIt() throws Exception {
        login("account/stage/show.json");
        final WelFareShowActivity show = open();
        assertTrue(texts(show).contains("签名CD") && texts(show).contains("12人兑换"));
        assertTrue(requests("welfare/show.json").get(0).contains("id=w1"));
        // No code is requested first here: filling the code field is enough for the submit to go
        // through.
        final View pop = popUp(show);
        ((EditText) pop.findViewById(R.id.welfare_phone_num)).setText("13800138000");
        ((EditText) pop.findViewById(R.id.security_et)).setText("2468");
        pop.findViewById(R.id.submit).performClick();
        waitFor(() -> "兑换成功，请留意短信".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(show.mPopupWindow.isShowing());
        String sent = requests("common/account/submit_code").get(0);
        assertTrue(sent, sent.contains("code=2468") && sent.contains("oid=w1") && sent.contains("type=ownWelfare"));
    }

    @Test
    public void thePhoneNumberAndTheCodeAreChecked() throws Exception {
        login("account/stage/show.json");
        View pop = popUp(open());
        pop.findViewById(R.id.security_num).performClick();
        assertEquals(string(R.string.reg_input_phone_num), ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.welfare_phone_num)).setText("12345");
        pop.findViewById(R.id.security_num).performClick();
        assertEquals(string(R.string.reg_not_phone_format), ShadowToast.getTextOfLatestToast());
        ((EditText) pop.findViewById(R.id.welfare_phone_num)).setText("13800138000");
        assertFalse(pop.findViewById(R.id.submit).isEnabled());
        pop.findViewById(R.id.submit).performClick();
        settle(300);
        assertEquals(0, requests("common/account/send_code").size() + requests("common/account/submit_code").size());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginAndAFanSeesTheButtonGreyed() throws Exception {
        // No login happens before this open, so the check button starts LoginActivity instead of
        // sending welfare/check.
        WelFareShowActivity show = open();
        show.findViewById(R.id.check).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());

        login("users/fan.json");
        show = open();
        // For a fan the button shows the label checked here; tapping it neither sends the check
        // request nor starts any screen.
        assertTrue(texts(show).contains("立即兑换(选手专享)"));
        show.findViewById(R.id.check).performClick();
        settle(300);
        assertEquals(0, requests("welfare/check.json").size());
        assertEquals(null, shadowOf(show).getNextStartedActivity());
    }
}
