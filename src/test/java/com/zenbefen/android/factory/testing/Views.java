/*
 * Flattens a view tree depth first, each parent before its children, and finds text views by how
 * their text begins, so tests can look for what a user would read on screen.
 */
package com.zenbefen.android.factory.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Walks a view tree as a user reads it. */
public class Views {

    /** The view and every view below it, in drawing order. */
    public static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // A view that isn't a ViewGroup ends the loop at once and contributes only itself; a
        // group's children follow it in index order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The first TextView whose text starts with prefix, or null. */
    public static TextView text(View root, String prefix) {
        for (View v : all(root)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) {
                return (TextView) v;
            }
        }
        return null;
    }
}
