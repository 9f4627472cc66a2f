/*
 * Plain data holder for one banner entry; the public fields are filled directly by callers.
 */
package com.duowan.baseui.banner;

/**
 * One banner entry: its type, image and link.
 */
public class BannerItem {
    public int type;
    public String icon;
    public String link;
}
