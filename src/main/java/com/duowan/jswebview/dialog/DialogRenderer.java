/*
 * A callback that lays out and configures a given Dialog. DialogLinkManager calls it after showing
 * the dialog.
 */
package com.duowan.jswebview.dialog;

import android.app.Dialog;

public interface DialogRenderer {
    void render(Dialog dialog);
}
