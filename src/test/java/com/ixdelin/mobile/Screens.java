/*
 * Lays a view tree out at a fixed 1080 by 1920 pixels and searches it depth-first for shown text
 * views, so tests can read and tap a screen by what it shows. The searches measure nothing
 * themselves and skip views that do not report isShown, so callers run layout again whenever the
 * screen may have changed.
 */
package com.ixdelin.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds what a screen shows: its views laid out on a phone-sized window, and the texts on them.
 */
public class Screens {

    public static View layout(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    public static View layout(Dialog dialog) {
        return layout(dialog.getWindow().getDecorView());
    }

    public static View layout(View root) {
        // Both specs are EXACTLY, so the root takes the full phone size whatever its own layout
        // parameters ask for; layout then places it at the origin with the same bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The shown TextView whose text is text, or null. */
    public static TextView text(View root, String text) {
        // Pre-order search: a view is checked before its children, so the first shown match in
        // child order wins, and the text must match exactly, case included.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so nothing below it is collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the view showing text, or the nearest clickable view around it. */
    public static void click(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            // On a miss, the message lists every shown text, so the failure tells what the screen
            // held instead.
            throw new AssertionError("\"" + text + "\" not shown in " + texts(root));
        }
        // Climbs from the matched text to the nearest ancestor that has a click listener; if none
        // has one, the climb stops at the top of the tree and that view is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
