// Stand-in for the closed Xiaomi push SDK (com.xiaomi.mipush.sdk): not available, so no token or message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /** Not available: nothing is registered and no result follows. */
    public static void registerPush(Context context, String appID, String appKey) {
    }

    /** Not available: nothing to resume. */
    public static void resumePush(Context context, String category) {
    }
}
