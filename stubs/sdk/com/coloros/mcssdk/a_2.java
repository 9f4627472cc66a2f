// Stand-in for the closed OPPO push SDK (com.coloros.mcssdk): push is not supported on this device, so nothing registers.
package com.coloros.mcssdk;

/**
 * The SDK's obfuscated entry class (c() gives the instance; e() asks for the register id
 * again). Not available: e() does nothing.
 */
public class a_2 {

    private static final a_2 sInstance = new a_2();

    public static a_2 c() {
        return sInstance;
    }

    public void e() {
    }
}
