/*
 * A plain holder for one artist page tab: its id, display name, type and icon.
 */
package com.duowan.minivideo.artist;

public class ArtistTab {

    public int tabId;
    public String tabName;
    public int tabType;
    public String tabIcon;

    public ArtistTab() {}

    public ArtistTab(int tabId, String tabName, int tabType, String tabIcon) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.tabType = tabType;
        this.tabIcon = tabIcon;
    }
}
