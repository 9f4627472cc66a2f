/*
 * Alternative entry points that pass straight through to ImeUtil, so they share its null checks
 * and its show and hide behaviour.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.view.View;

/**
 * 软键盘显示/隐藏
 */
public class InputMethodUtils {

    public static void hideSoftInput(Context context, View view) {
        ImeUtil.hideIME(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        ImeUtil.showIME(context, view);
    }
}
