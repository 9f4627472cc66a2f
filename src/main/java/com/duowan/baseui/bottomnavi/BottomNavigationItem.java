/*
 * Holder for the display mode enum used by bottom navigation entries.
 */
package com.duowan.baseui.bottomnavi;

/**
 * One entry of the bottom navigation bar.
 */
public class BottomNavigationItem {

    /**
     * How a tab shows its entry.
     */
    public enum Mode {
        ICON,
        ICON_AND_TEXT,
    }
}
