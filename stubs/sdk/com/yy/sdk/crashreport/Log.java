// Stand-in for the closed YY crash report SDK (com.yy.sdk.crashreport): its log goes to android.util.Log.
package com.yy.sdk.crashreport;

public class Log {

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
