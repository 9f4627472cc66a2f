// Stand-in for the closed MobTech SDK (com.mob): init is kept for nothing; no request is made.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
