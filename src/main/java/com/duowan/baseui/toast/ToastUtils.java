/*
 * Each method is a one-line forward, and several names reach the same ToastUtil call.
 */
package com.duowan.baseui.toast;

import com.duowan.baseui.util.ToastUtil;

/**
 * Toast calls under the names some pages use; each goes to the ToastUtil method that does the
 * same. A duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
public class ToastUtils {

    public static void show(int txtResId) {
        ToastUtil.showShortResource(txtResId);
    }

    /**
     * Same as showText: a short toast of the given string.
     */
    public static void show(String txt) {
        ToastUtil.showShortText(txt);
    }

    public static void show(String txt, int duration) {
        ToastUtil.showTextForDuration(txt, duration);
    }

    /**
     * Identical to showWithIcon; both go to the image toast with an explicit duration.
     */
    public static void show(String txt, int imageResId, int duration) {
        ToastUtil.showImageToastForDuration(txt, imageResId, duration);
    }

    public static void showWithIcon(String txt, int imageResId, int duration) {
        ToastUtil.showImageToastForDuration(txt, imageResId, duration);
    }

    public static void showText(String txt) {
        ToastUtil.showShortText(txt);
    }

    public static void showTextWithDuration(String txt, int duration) {
        ToastUtil.showTextForDuration(txt, duration);
    }

    public static void showRes(int txtResId, int duration) {
        ToastUtil.showResourceForDuration(txtResId, duration);
    }

    /**
     * Same call as showTextWithDuration and show(String, int), kept under a third name.
     */
    public static void showToast(String txt, int duration) {
        ToastUtil.showTextForDuration(txt, duration);
    }
}
