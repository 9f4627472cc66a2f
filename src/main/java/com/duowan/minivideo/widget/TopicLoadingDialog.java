/*
 * Builds a loading dialog in code: a centred ProgressBar on a transparent, untitled window that a
 * touch outside does not close.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.duowan.baseui.widget.dialog.BaseLoadingDialog;

/**
 * Loading spinner shown over a topic page while its first data loads.
 */
public class TopicLoadingDialog extends BaseLoadingDialog {

    public TopicLoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        setContentView(content);
        if (getWindow() != null) {
            // Without a transparent background, the default dialog frame would show around the
            // spinner.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
