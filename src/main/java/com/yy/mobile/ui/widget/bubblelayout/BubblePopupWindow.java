/*
 * Shows a small content-sized popup beside an anchor view on one of four sides. The constructor
 * makes it unfocusable and closable by an outside touch. show works out screen coordinates from
 * the anchor's location and the content's size. The measure methods get that size by measuring the
 * content view unbounded, since the window may not have laid it out yet.
 */
package com.yy.mobile.ui.widget.bubblelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup for a bubble tip placed beside an anchor view; a touch outside closes it.<br>
 * 气泡提示弹窗
 */
public class BubblePopupWindow extends PopupWindow {

    public BubblePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window beneath keeps key input; outside touches are reported
        // instead.
        setFocusable(false);
        setOutsideTouchable(true);
        // A background drawable lets the popup handle the outside touch and close; being
        // transparent, it doesn't change the bubble's look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Width of the content, measured unbounded. */
    public int getMeasuredWidth() {
        // Measured again on every call, so the value follows the current content view even before
        // the popup is ever shown.
        measureContent();
        return getContentView() != null ? getContentView().getMeasuredWidth() : 0;
    }

    /** Height of the content, measured unbounded. */
    public int getMeasureHeight() {
        measureContent();
        return getContentView() != null ? getContentView().getMeasuredHeight() : 0;
    }

    private void measureContent() {
        View content = getContentView();
        if (content != null) {
            // UNSPECIFIED with size 0 lets the content take its natural size, with no limit from
            // the screen.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(spec, spec);
        }
    }

    /**
     * Shows the bubble on the given side of the anchor: Gravity.LEFT, RIGHT, TOP (centered above)
     * or BOTTOM (below). A call while it is showing closes it; an anchor not in a window shows
     * nothing.
     */
    public void show(View anchor, int gravity) {
        // A view not attached to a window has no token and can't host a popup.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Works as a toggle: a second call closes the open bubble instead of moving it.
        if (isShowing()) {
            dismiss();
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        switch (gravity) {
            case Gravity.LEFT:
                // The popup's right edge meets the anchor's left edge, with the tops aligned; for
                // example, an anchor at x 300 and content 120 wide put the popup at x 180.
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getMeasuredWidth(), location[1]);
                break;
            case Gravity.RIGHT:
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1]);
                break;
            case Gravity.TOP:
                // Centered on the anchor and sitting just above it; for example, an anchor at x
                // 100, width 80, y 500 with content 40x30 gives x 100+40-20 = 120 and y 470.
                showAtLocation(anchor, Gravity.NO_GRAVITY,
                        location[0] + anchor.getWidth() / 2 - getMeasuredWidth() / 2, location[1] - getMeasureHeight());
                break;
            case Gravity.BOTTOM:
                // Uses the platform drop-down placement, under the anchor's bottom-left corner.
                showAsDropDown(anchor);
                break;
            // Any other gravity shows nothing.
            default:
                break;
        }
    }
}
