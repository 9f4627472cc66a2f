/*
 * Inherits AppInfo2 and adds nothing; it cannot be instantiated.
 */
package com.duowan.basesdk.util;

/**
 * Another name for AppInfo2 (channel, version).
 */
public class AppInfoUtils extends AppInfo2 {

    private AppInfoUtils() {
    }
}
