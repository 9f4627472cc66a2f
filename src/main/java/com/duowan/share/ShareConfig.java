/*
 * Holds the share-list query URL that ShareInfoCoreImpl passes through EnvUriSetting.toCustomHost.
 */
package com.duowan.share;

public class ShareConfig {
    public static String shareListUrl = "http://video-share.example/1.0/share/getShareList?";

}
