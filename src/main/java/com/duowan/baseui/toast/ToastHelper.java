/*
 * Forwards a text and an icon resource id to ToastUtil's image toast.
 */
package com.duowan.baseui.toast;

import com.duowan.baseui.util.ToastUtil;

/**
 * Toast with an icon, shown through ToastUtil's image toast.
 */
public class ToastHelper {

    public static void show(String txt, int imageResId) {
        ToastUtil.showImageToast(txt, imageResId);
    }
}
