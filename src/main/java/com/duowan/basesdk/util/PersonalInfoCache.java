/*
 * Static holder for one directory path, kept across a sign-in and logged each time it is set.
 */
package com.duowan.basesdk.util;

import com.yy.mobile.util.log.MLog;

/**
 * Remembers, before a sign-in starts, where the signed-out user's personal logo files are.
 */
public class PersonalInfoCache {

    /**
     * Volatile, so a value set on one thread is seen by readers on others; null until cache is
     * called.
     */
    private static volatile String personalLogoDir;

    private PersonalInfoCache() {
    }

    public static void cache(String logoDir) {
        personalLogoDir = logoDir;
        // Each call replaces the previous value; null is accepted.
        MLog.info("PersonalInfoCache", "cache personal logo dir: " + logoDir);
    }

    public static String getPersonalLogoDir() {
        return personalLogoDir;
    }
}
