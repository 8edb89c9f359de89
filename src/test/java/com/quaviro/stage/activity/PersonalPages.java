package com.quaviro.stage.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.stage.StageTest;
import com.quaviro.yinyuestage.pullview.PullToLoadBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Steps the personal-page tests share. */
final class PersonalPages {
    private PersonalPages() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view and gives the intent of the screen the tap started (null if none). */
    static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The logged-in stager's own space, as the last home tab shows it. */
    static PersonalActivity stagerSpace() {
        return start(PersonalActivity.class, new Intent());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown row of the list that shows the text. */
    static View rowWith(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StageTest.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Pulls the list up at its end, as the user does to load more (the pull's own callback). */
    static void pullUp(PullToLoadBase<?> view) throws Exception {
        pull(view, 1);
    }

    /** Pulls the list by the given scroll: below 0 down from the top (refresh), above 0 up. */
    static void pull(PullToLoadBase<?> view, int scrollY) throws Exception {
        Field listener = PullToLoadBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        view.scrollTo(0, scrollY);
        ((PullToLoadBase.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** Taps the avatar, then the given choice of the pop-up it opens; gives the picker's intent. */
    static Intent pick(Activity page, int avatar, int choice) {
        page.findViewById(avatar).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(choice).performClick();
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }
}
