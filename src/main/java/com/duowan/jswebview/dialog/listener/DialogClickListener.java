package com.duowan.jswebview.dialog.listener;

public interface DialogClickListener {

    /**
     * Called only after the dialog has been dismissed.
     */
    void onPositiveClick();

    void onNegativeClick();
}
