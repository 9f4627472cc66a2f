/*
 * ButtonItem under another name, with no added behaviour.
 */
package com.duowan.baseui.widget;

/**
 * A ButtonItem under the name BottomSelectDialog's callers use.
 */
public class SelectDialogItem extends ButtonItem {

    public SelectDialogItem(String text, OnButtonClick onClick) {
        super(text, onClick);
    }
}
