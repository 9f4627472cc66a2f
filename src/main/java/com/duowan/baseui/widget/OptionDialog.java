/*
 * Forwards title, MenuItem rows and cancel text unchanged to ButtonListDialog, so rows dismiss and
 * then run their action.
 */
package com.duowan.baseui.widget;

import android.content.Context;

import java.util.List;

/**
 * A ButtonListDialog under the name its callers use, taking MenuItem rows.
 */
public class OptionDialog extends ButtonListDialog {

    public OptionDialog(Context context, String title, List<MenuItem> items, String cancelText) {
        super(context, title, items, cancelText);
    }
}
