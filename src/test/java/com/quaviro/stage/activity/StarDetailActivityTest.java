/*
 * Opens the star detail page from the stager's personal star counter. It checks the total of 36,
 * one received record and one spent record with their +20 and -5, the star list request scoped to
 * area 10001, and the exchange button that leads to WelFareListActivity.
 */
package com.quaviro.stage.activity;

import static com.quaviro.stage.activity.PersonalPages.start;
import static com.quaviro.stage.activity.PersonalPages.tap;
import static com.quaviro.stage.activity.PersonalPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;

import org.junit.Test;

public class StarDetailActivityTest extends StageTest {

    @Test
    public void showsTheStarTotalAndItsRecordsAndOpensTheExchange() throws Exception {
        login("account/stage/show.json");
        final StarDetailActivity stars = start(StarDetailActivity.class,
                tap(PersonalPages.stagerSpace(), R.id.personal_center_star));
        assertEquals("36", text(stars, R.id.star_count_tv));
        // The total is already shown once the page starts, but the records arrive later, hence the
        // wait.
        waitFor(() -> texts(stars).contains("收到鲜花"));
        assertTrue(texts(stars).contains("+20"));
        assertTrue(texts(stars).contains("兑换应援礼物"));
        assertTrue(texts(stars).contains("-5"));
        assertTrue(requests("account/stage/star/list").get(0).contains("area=10001"));
        assertEquals(WelFareListActivity.class.getName(),
                tap(stars, R.id.star_exchange).getComponent().getClassName());
    }
}
