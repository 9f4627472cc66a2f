/*
 * Switches between the system WebView and the QbSdk WebView, gated by an in-memory flag.
 * setX5Enabled sets that gate, and while it is false the apply and use methods do nothing.
 * applyWebViewPolicy reads the stored USE_X5_WEBVIEW preference through isX5Enabled and calls
 * useX5WebView or useSystemWebView accordingly. useX5WebView also runs fixX5Bug after unforcing
 * the system WebView.
 */
package com.duowan.basesdk.webview;

import com.duowan.basesdk.prefs.AppPrefs;
import com.tencent.smtt.sdk.QbSdk;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class X5WebViewHelper {

    /**
     * Gate for all QbSdk calls here, false by default; isX5Enabled does not read it.
     */
    private static AtomicBoolean x5Enabled = new AtomicBoolean(false);

    public static void setX5Enabled(boolean enable) {
        x5Enabled.set(enable);
    }

    public static boolean isX5Enabled() {
        return AppPrefs.getInstance().getBoolean("USE_X5_WEBVIEW", false);
    }

    public static void applyWebViewPolicy() {
        if (x5Enabled.get()) {
            if (isX5Enabled()) {
                useX5WebView();
            } else {
                useSystemWebView();
            }
        }
    }

    public static void useSystemWebView() {
        if (x5Enabled.get()) {
            QbSdk.forceSysWebView();
        }
    }

    public static void useX5WebView() {
        if (x5Enabled.get()) {
            QbSdk.unForceSysWebView();
            fixX5Bug();
        }
    }

    /**
     * Uses reflection on QbSdk's internal classes. It calls the static b() of one class and sets
     * fields d and c on the result, then calls the static a(true) of another and sets d on that
     * result when its b field is non-null. Any failure, including a missing class or member, is
     * logged and ignored.
     */
    private static void fixX5Bug() {
        try {
            Class<?> clz = Class.forName("com.tencent.smtt.sdk.bi");
            Method b = clz.getDeclaredMethod("b");
            b.setAccessible(true);
            Object biobj = b.invoke(null);

            Field e = biobj.getClass().getDeclaredField("d");
            e.setAccessible(true);
            e.set(biobj, false);

            Field e2 = biobj.getClass().getDeclaredField("c");
            e2.setAccessible(true);
            e2.set(biobj, true);

            Class<?> cls = Class.forName("com.tencent.smtt.sdk.l");
            Method a = cls.getDeclaredMethod("a", boolean.class);
            a.setAccessible(true);
            Object settingsObj = a.invoke(null, true);

            Field b2 = settingsObj.getClass().getDeclaredField("b");
            b2.setAccessible(true);
            Object obj = b2.get(settingsObj);
            if (obj != null) {
                Field d = settingsObj.getClass().getDeclaredField("d");
                d.setAccessible(true);
                d.set(settingsObj, true);
            }
        } catch (java.lang.Throwable t) {
            MLog.error("LoadX5", "fixX5Bug error!!!", t);
        }
    }

}
