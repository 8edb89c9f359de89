/*
 * Tests the older search screen. Hot words load on start. A blank keyword is refused with a toast
 * and starts nothing. A typed keyword is trimmed and handed to SearchResultActivity with soType
 * video and zoneType "0", and this screen then finishes.
 */
package com.quaviro.stage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaviro.stage.R;
import com.quaviro.stage.StageTest;
import com.quaviro.stage.Tap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The older search entry. Nothing in the program starts it (the search tab is
 * SearchResultActivity), so it is started here by itself; it hands the typed word on to
 * SearchResultActivity.
 */
public class SearchActivityTest extends StageTest {

    @Test
    public void itShowsHotWordsAndHandsATypedWordToTheResults() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        waitFor(() -> texts(search).contains("南山南"));

        EditText field = (EditText) search.findViewById(R.id.act_search_actv_search);
        // Two spaces count as blank, so the go button shows no_content and starts no activity.
        field.setText("  ");
        Tap.view(search.findViewById(R.id.act_search_go_ib));
        assertEquals(search.getString(R.string.no_content), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        field.setText(" 南山 ");
        // The keyboard's search action acts like the button: " 南山 " arrives trimmed as 南山.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("南山", intent.getStringExtra("keyword"));
        assertEquals("video", intent.getStringExtra("soType"));
        assertEquals("0", intent.getStringExtra("zoneType"));
        // The screen finishes itself once it has handed the keyword on.
        assertTrue(search.isFinishing());
    }
}
