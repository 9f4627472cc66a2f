/*
 * Test helpers for finding things in the app's views. fragment scans a fragment list, all walks a
 * view tree depth-first through collect, and text reads one TextView. Tests use all to find every
 * row's view by a shared id, then text to read each one.
 */
package com.duowan.minivideo.main.personal;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Looking things up on the personal screens: a fragment of a type, the views of an id in a tree
 * (list items all share their ids), a text.
 */
public final class Views {

    private Views() {
    }

    public static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Throwing AssertionError instead of returning null makes a missing fragment fail the test
        // at this point, not later at its first use.
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View root, int id, List<View> found) {
        if (root == null) {
            return;
        }
        // The root is checked before its children, so matches come in pre-order: a parent before
        // its descendants, and rows in child order.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    public static String text(View root, int id) {
        TextView view = root == null ? null : root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
