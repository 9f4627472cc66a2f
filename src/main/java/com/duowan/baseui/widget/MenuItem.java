/*
 * ButtonItem under another name, with no added behaviour.
 */
package com.duowan.baseui.widget;

/**
 * A ButtonItem under the name OptionDialog's callers use.
 */
public class MenuItem extends ButtonItem {

    public MenuItem(String text, OnButtonClick onClick) {
        super(text, onClick);
    }
}
