/*
 * Plain holder of a row's label and its tap action.
 */
package com.duowan.baseui.widget;

/**
 * One button of a ButtonListDialog: its text and what a tap does.
 */
public class ButtonItem {

    public interface OnButtonClick {
        void onClick();
    }

    public String text;
    /**
     * May be null; ButtonListDialog then only dismisses on a tap.
     */
    public OnButtonClick onClick;

    public ButtonItem(String text, OnButtonClick onClick) {
        this.text = text;
        this.onClick = onClick;
    }
}
