package com.quaviro.stage;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Finds a shown text on a screen and taps it as a finger would: the nearest view around it that
 * handles the tap gets it (its click listener, or the item click of the list or grid it sits in).
 */
public final class Tap {
    private Tap() {
    }

    /** The shown text view under root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text under root. */
    public static void text(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        view(view);
    }

    /** Taps the view: the first view from it outwards that takes the tap. */
    public static void view(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        throw new AssertionError("nothing takes a tap on " + view);
    }
}
