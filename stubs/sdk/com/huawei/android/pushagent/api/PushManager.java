// Stand-in for the closed Huawei push SDK (com.huawei.android.pushagent): not available, so no token or message ever arrives.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    /** Not available: no token is requested and none arrives. */
    public static void requestToken(Context context) {
    }
}
