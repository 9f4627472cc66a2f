/*
 * Wraps a native routine from the androiditna library that turns a byte array into another for a
 * product id and number. The library loads once in the static block; if loading fails, both entry
 * points return an empty array without calling native code.
 */
package com.dw.android.itna;

import android.content.Context;
import android.util.Log;

public class DwItna {

    private static boolean loaded = false;

    static {
        try {
            System.loadLibrary("androiditna");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            Log.e("ipl", "load itna fail, " + e);
            e.printStackTrace();
        }
    }

    /**
     * Class-level synchronization serializes every native call across both methods.
     */
    public synchronized static byte[] execItna(Context context, byte[] src, String id_product, int uin) {
        if (!loaded)
            return new byte[0];

        return JavaItnaExec(context, src, id_product, uin);
    }

    public synchronized static byte[] execItnaDefault(Context context, byte[] src) {
        if (!loaded)
            return new byte[0];

        // The default call passes product "sdk" and number 0.
        return JavaItnaExec(context, src, "sdk", 0);
    }

    private static native byte[] JavaItnaExec(Context context, byte[] src, String id_product, int uin);
}
