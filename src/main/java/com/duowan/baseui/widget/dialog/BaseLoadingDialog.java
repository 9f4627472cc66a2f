/*
 * Dialog with no added behaviour that loading dialogs extend.
 */
package com.duowan.baseui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the pages' own loading dialogs.
 */
public class BaseLoadingDialog extends Dialog {

    public BaseLoadingDialog(Context context) {
        super(context);
    }
}
