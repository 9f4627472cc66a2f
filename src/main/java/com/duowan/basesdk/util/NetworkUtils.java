/*
 * Alias of NetworkUtil that adds a no-argument availability check.
 */
package com.duowan.basesdk.util;

/**
 * Another name for NetworkUtil; isNetworkAvailable() checks with the application context.
 */
public class NetworkUtils extends NetworkUtil {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        // Delegates to NetworkUtil.isNetworkAvailableNow.
        return isNetworkAvailableNow();
    }
}
