/*
 * Shows or hides the soft keyboard through the system InputMethodManager. The Activity overload
 * picks a view whose window token is used, then passes it to the Context-and-View overload, and
 * every method returns quietly on null input.
 */
package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class ImeUtil {

    /**
     * 隐藏 activity 当前焦点 View 的软键盘
     */
    public static void hideIME(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the window's token, so hiding still
        // works.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideIME(activity, view);
    }

    public static void hideIME(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showIME(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus is requested first because the input method attaches to the focused view;
        // SHOW_IMPLICIT lets the system decline if the user did not ask for input.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
