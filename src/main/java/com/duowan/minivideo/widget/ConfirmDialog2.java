/*
 * Thin wrappers over DialogLinkManager. They map the app's two dialog kinds onto its
 * showDoubleTextDialog and showPopupDialog calls, passing the cancel flags through unchanged.
 */
package com.duowan.minivideo.widget;

import android.content.Context;

import com.duowan.baseui.dialog2.DialogLinkManager;
import com.duowan.baseui.widget.ButtonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's dialogs: a message with one confirm button, and a list of choices with a cancel line.
 */
public class ConfirmDialog2 extends DialogLinkManager {

    public ConfirmDialog2(Context context) {
        super(context);
    }

    /**
     * Title, message and one confirm button; confirm closes the dialog and calls the callback.
     */
    public void showOkDialog(CharSequence title, CharSequence message, CharSequence okText,
                             boolean cancelable, boolean canceledOnTouchOutside, ClickCallback callback) {
        showDoubleTextDialog(title, message, okText, cancelable, canceledOnTouchOutside, callback);
    }

    /**
     * A list of choices under an optional title, with a cancel line at the bottom.
     */
    public void show(String title, List<? extends ButtonItem> items, String cancelText,
                     boolean cancelable, boolean canceledOnTouchOutside) {
        // The items are copied into a List<ButtonItem>, because a List<? extends ButtonItem>
        // cannot be passed where that type is expected; a null list becomes an empty one.
        List<ButtonItem> buttons = new ArrayList<>();
        if (items != null) {
            buttons.addAll(items);
        }
        showPopupDialog(title, buttons, cancelText, cancelable, canceledOnTouchOutside);
    }
}
