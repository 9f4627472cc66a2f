/*
 * Holds one dialog, created from a builder, for a strongly held context. Its close and hide
 * helpers skip a missing dialog or window.
 */
package com.duowan.jswebview.dialog.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class SimpleDialogHolder {
    private Context context;
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean enabled = true;
    private int theme = 0;

    public SimpleDialogHolder(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void dismiss() {
        if (context == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        // When the context is a finishing activity, nothing is dismissed, and other contexts are
        // dismissed directly.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        // Returns false when no dialog exists rather than failing.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Unlike dismiss, hide only makes the dialog invisible, so the same dialog can be shown again.
     */
    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

}
