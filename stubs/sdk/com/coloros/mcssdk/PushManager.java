// Stand-in for the closed OPPO push SDK (com.coloros.mcssdk): push is not supported on this device, so nothing registers.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.d.b;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    /** Always false: OPPO push is not available. */
    public static boolean isSupportPush(Context context) {
        // The library checks whether the device offers ColorOS push.
        return false;
    }

    /** Not available: no register id follows. */
    public void register(Context context, String appKey, String appSecret, b callback) {
    }
}
