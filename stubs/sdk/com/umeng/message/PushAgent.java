// Stand-in for the closed Umeng push SDK (com.umeng.message): not available, registration fails and no message arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** Not available: the callback is told so at once, on the calling thread. */
    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            // Umeng's agent instead registers in the background and reports onSuccess with a
            // device token.
            callback.onFailure("-1", "Umeng push is not available in this build");
        }
    }

    public void setDisplayNotificationNumber(int number) {
    }

    /** Kept but never called: no message arrives. */
    public void setMessageHandler(UmengMessageHandler handler) {
    }

    /** Kept but never called: no notification is shown. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }
}
