/*
 * Posts every call to the main looper, so the shared sToast is only read and written on the main
 * thread. There the last toast is cancelled before the new one is shown, which keeps a single
 * toast on screen.
 */
package com.yy.mobile.ui.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

/**
 * Shows one toast at a time: a new text replaces the toast still on screen. Callable from any
 * thread.
 */
public class SingleToastUtil {

    private static Toast sToast;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String text) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(BasicConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        });
    }
}
