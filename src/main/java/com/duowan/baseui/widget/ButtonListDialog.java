/*
 * Builds the whole sheet in code, with no layout file. The constructor copies the items, and
 * onCreate turns each one into a 48dp row followed by a 1dp divider. A tap on a row dismisses and
 * then runs that row's action. The cancel row calls cancel() instead, so the dialog's cancel
 * listener fires. The window is made transparent, full width and bottom-aligned, so it reads as a
 * sheet.
 */
package com.duowan.baseui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with an optional title, one row per ButtonItem and a cancel row. A tap on a row
 * dismisses the dialog and then runs the item's action.
 */
public class ButtonListDialog extends Dialog {

    private final String title;
    private final List<ButtonItem> items;
    private final String cancelText;

    public ButtonListDialog(Context context, String title, List<? extends ButtonItem> items, String cancelText) {
        super(context);
        this.title = title;
        // Copying means later changes to the caller's list never add or remove rows. A null list
        // gives just the title and the cancel row.
        this.items = items == null ? new ArrayList<ButtonItem>() : new ArrayList<ButtonItem>(items);
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        // A null or empty title leaves out both the title row and its divider. The title row gets
        // no click listener, so tapping it does nothing.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createRow(title, 0xFF999999);
            content.addView(titleView, rowParams());
            content.addView(createDivider(), dividerParams());
        }
        for (final ButtonItem item : items) {
            TextView row = createRow(item.text, 0xFF111111);
            // Dismissal comes first, so the action runs with the sheet already closed. This
            // matters if the action opens another dialog or page.
            row.setOnClickListener(v -> {
                dismiss();
                if (item.onClick != null) {
                    item.onClick.onClick();
                }
            });
            content.addView(row, rowParams());
            // Every item row, the last included, gets a divider; the cancel row is set apart by a
            // margin instead.
            content.addView(createDivider(), dividerParams());
        }
        TextView cancelRow = createRow(cancelText, 0xFF111111);
        // cancel() rather than dismiss(), so any OnCancelListener set on this dialog also runs.
        cancelRow.setOnClickListener(v -> cancel());
        LinearLayout.LayoutParams cancelParams = rowParams();
        // The 8dp gap shows the transparent window background, which separates cancel from the
        // item rows.
        cancelParams.topMargin = dp(8);
        content.addView(cancelRow, cancelParams);

        setContentView(content);
        // setContentView has already run, so the window exists; the null check only guards the
        // layout calls.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(color);
        row.setBackgroundColor(Color.WHITE);
        row.setText(text);
        return row;
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFF0F0F0);
        return divider;
    }

    private LinearLayout.LayoutParams rowParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
    }

    private LinearLayout.LayoutParams dividerParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1));
    }

    private int dp(float dp) {
        // Dp to px, rounded to the nearest pixel: at density 3, dp(48) is 144 + 0.5 truncated to
        // 144; at density 1.5, dp(1) is 1.5 + 0.5 = 2 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
