/*
 * Builds a plain Dialog docked to the bottom edge, with a title bar of cancel, a centred title and
 * submit above a row that the pickers fill through addWheel. Callers construct it with a style and
 * a submit action, add their wheels, then call show. Cancel only dismisses. Submit runs the action
 * first, so the pickers read their wheel values while the dialog is still up, and then dismisses.
 */
package com.duowan.minivideo.widget.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The bottom sheet the pickers show: a title bar with cancel, title and submit, above a row of
 * wheels with a label after each.
 */
class PickerDialog {
    final Dialog dialog;
    final LinearLayout wheelRow;
    private final TextView submitView;

    PickerDialog(Context context, PickerStyle style, final Runnable onSubmit) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Decides whether a tap outside closes the sheet, which closes it without submitting.
        dialog.setCanceledOnTouchOutside(style.outSideCancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(style.bgColor);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(style.titleBgColor);
        int padding = dp(context, 12);
        titleBar.setPadding(padding, padding, padding, padding);

        TextView cancelView = text(context, style.cancelText, style.cancelColor, style.buttonTextSize);
        TextView titleView = text(context, style.titleText, style.titleColor, style.buttonTextSize);
        titleView.setGravity(Gravity.CENTER);
        submitView = text(context, style.submitText, style.submitColor, style.buttonTextSize);
        titleBar.addView(cancelView);
        // The title takes all the width left between the two buttons, keeping cancel at the start
        // and submit at the end.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submitView);
        root.addView(titleBar);

        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        // Wheels are appended here after construction; the row already sits in the content view.
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(v -> dialog.dismiss());
        submitView.setOnClickListener(v -> {
            onSubmit.run();
            dialog.dismiss();
        });
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and only as tall as the content, sitting at the bottom edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(style.bgColor));
            // A zero outsideColor leaves the window's own dim. Otherwise its alpha byte sets the
            // dim, so 0x80 gives 128/255, about 0.5; its colour bytes are not used.
            if (style.outsideColor != 0) {
                window.setDimAmount(((style.outsideColor >>> 24) & 0xff) / 255f);
            }
        }
    }

    View submitView() {
        return submitView;
    }

    NumberPicker addWheel(Context context, PickerStyle style, String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(style.cyclic);
        // Keeps the picker's inner text field from taking focus, so touching a wheel scrolls it
        // instead of starting text entry.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Equal weights share the row width among the wheels, while labels take only their text
        // width.
        wheelRow.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A null or empty label adds no view.
        if (label != null && label.length() > 0) {
            wheelRow.addView(text(context, label, style.centerTextColor, style.contentTextSize));
        }
        return picker;
    }

    void show() {
        dialog.show();
    }

    private static TextView text(Context context, String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    static int dp(Context context, float value) {
        // Adding 0.5 rounds to the nearest pixel; 12dp at density 2.625 is 31.5, which gives 32.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
