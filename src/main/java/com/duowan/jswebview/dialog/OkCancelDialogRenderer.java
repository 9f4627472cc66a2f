/*
 * Fills a dialog with a message and OK and Cancel buttons from a fixed layout. The constructor
 * stores every option, and render applies them to a dialog. Wherever an option holds its default
 * sentinel, the layout's own text, color or spacing is kept. Both buttons dismiss the dialog and
 * then report the click to the optional listener.
 */
package com.duowan.jswebview.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.duowan.jswebview.R;
import com.duowan.jswebview.dialog.listener.DialogClickListener;

public class OkCancelDialogRenderer implements DialogRenderer {
    private CharSequence message;
    private CharSequence okText;
    private CharSequence cancelText;
    private DialogClickListener listener;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private int okColor = 0;
    private int cancelColor = 0;
    /**
     * A value of -1 in either spacing field keeps the layout's line spacing, and both fields must
     * be set for setLineSpacing to run.
     */
    private float lineSpacingExtra = -1;
    private float lineSpacingMultiplier = -1;
    private boolean centered = true;

    public OkCancelDialogRenderer(CharSequence message, CharSequence okText, int okColor,
                                  CharSequence cancelText, int cancelColor, float lineSpacingExtra,
                                  float lineSpacingMultiplier, boolean cancelable, boolean canceledOnTouchOutside,
                                  boolean centered, DialogClickListener listener) {
        this.message = message;
        this.okText = okText;
        this.okColor = okColor;
        this.cancelText = cancelText;
        this.cancelColor = cancelColor;
        this.lineSpacingExtra = lineSpacingExtra;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.centered = centered;
        this.listener = listener;
    }

    public OkCancelDialogRenderer(CharSequence message, CharSequence okText, CharSequence cancelText,
                                  boolean cancelable, DialogClickListener listener) {
        // The short form uses default colors and spacing and centered text, and it makes
        // touch-outside cancelling follow cancelable.
        this(message, okText, 0, cancelText, 0, -1f, -1f,
                cancelable, cancelable, true, listener);
    }

    @Override
    public void render(Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        // render requires getWindow() to return a window, because a null window fails here with
        // NullPointerException.
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        TextView messageTextView = window.findViewById(R.id.message);
        // For example, extra 4 with multiplier 1.2 is applied, while extra 4 with multiplier -1
        // leaves the layout's spacing.
        if (lineSpacingExtra != -1 && lineSpacingMultiplier != -1) {
            messageTextView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }
        // When not centered, the text starts at the left edge but stays vertically centered.
        messageTextView.setGravity(centered ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView okTextView = window.findViewById(R.id.btn_ok);
        // A color of 0 means none was given, so the layout's color stays.
        if (okColor != 0) {
            okTextView.setTextColor(okColor);
        }
        if (!TextUtils.isEmpty(okText)) {
            okTextView.setText(okText);
        }
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when no listener is set or the
                // listener throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });

        TextView cancelTextView = window.findViewById(R.id.btn_cancel);
        if (cancelColor != 0) {
            cancelTextView.setTextColor(cancelColor);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTextView.setText(cancelText);
        }
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                }
            }
        });
    }
}
