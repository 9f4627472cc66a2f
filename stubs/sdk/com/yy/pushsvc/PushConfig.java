// Stand-in for the closed YY push SDK (com.yy.pushsvc): its config, holding only a device id made up for this process.
package com.yy.pushsvc;

import java.util.UUID;

public class PushConfig {

    private static final PushConfig sInstance = new PushConfig();

    private final String mDeviceID = UUID.randomUUID().toString();

    public static PushConfig getPushConfig() {
        return sInstance;
    }

    public String getDeviceID() {
        return mDeviceID;
    }
}
