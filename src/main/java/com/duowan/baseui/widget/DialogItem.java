package com.duowan.baseui.widget;

/**
 * A ButtonItem under the name the music menu uses.
 */
public class DialogItem extends ButtonItem {

    public DialogItem(String text, OnButtonClick onClick) {
        super(text, onClick);
    }
}
