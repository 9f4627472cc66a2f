/*
 * Passes every argument unchanged to ButtonListDialog. That dialog copies the list, so its rows
 * behave as there: a tap dismisses and then runs the action.
 */
package com.duowan.baseui.widget;

import android.content.Context;

import java.util.List;

/**
 * A ButtonListDialog under the name its callers use, taking SelectDialogItem rows.
 */
public class BottomSelectDialog extends ButtonListDialog {

    public BottomSelectDialog(Context context, String title, List<SelectDialogItem> items, String cancelText) {
        super(context, title, items, cancelText);
    }
}
