/*
 * Turns a dialog into a progress dialog with an optional tip text. Each call to render applies the
 * stored cancel flags and dismiss listener.
 */
package com.duowan.jswebview.dialog;

import android.app.Dialog;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.widget.TextView;

import com.duowan.jswebview.R;

public class ProgressDialogRenderer implements DialogRenderer {
    private final String message;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    private final OnDismissListener onDismissListener;

    public ProgressDialogRenderer(String message, boolean cancelable, boolean canceledOnTouchOutside,
                                  OnDismissListener onDismissListener) {
        this.message = message;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void render(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The content is set on the dialog itself, while the OK/Cancel renderer goes through the
        // window.
        dialog.setContentView(R.layout.layout_progress_dialog);
        TextView tipTextView = dialog.findViewById(R.id.tv_tip);
        // A null or empty message keeps the tip text from the layout.
        if (!TextUtils.isEmpty(message)) {
            tipTextView.setText(message);
        }

        // Without a listener, any dismiss listener already on the dialog is left in place.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }
}
