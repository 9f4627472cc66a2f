// Stand-in for the closed GeTui push SDK (com.igexin.sdk): not available, so nothing registers and no message arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    /** Not available: no service is started. */
    public void initialize(Context context, Class<?> serviceClass) {
    }

    /** Not available: nothing will be delivered to that service. */
    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
    }
}
