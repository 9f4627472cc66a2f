/*
 * Process-wide static share settings. reset restores shareId, shareEnabled, shareTitle and
 * shareMode to their declared starting values and leaves both URL prefixes unchanged.
 */
package com.duowan.baseapi.service.share.config;

public class ShareConfig {
    public static String playShareUrlPrefix = "https://video.example/share/play?id=";
    public static String musicShareUrlPrefix = "https://video.example/share/music?id=";

    public static long shareId = -1;
    public static boolean shareEnabled = false;
    public static String shareTitle = null;
    public static int shareMode = 0;

    public static void reset() {
        shareId = -1;
        shareEnabled = false;
        shareTitle = null;
        shareMode = 0;
    }
}
