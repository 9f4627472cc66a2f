// Stand-in for the bubbleview library (com.cpiz.android.bubbleview): a popup window holding a bubble, shown next to an anchor view with the bubble's arrow pointing at it.
package com.cpiz.android.bubbleview;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopupWindow extends PopupWindow {

    private final BubbleStyle bubbleView;
    private boolean cancelOnTouch = true;
    /** The bubble keeps at least this far (px) from the left and right (top and bottom) screen edges. */
    private int offset;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        // With a background set, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cancelOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * @param cancel true: a touch on the bubble itself dismisses it (the default)
     */
    public void setCancelOnTouch(boolean cancel) {
        cancelOnTouch = cancel;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Shows the bubble on the side of the anchor the arrow points from: Up puts it below the
     * anchor with the arrow pointing up at the anchor's centre.
     *
     * @param targetOffset gap (px) between the anchor and the arrow tip
     */
    public void showArrowTo(View anchor, BubbleStyle.ArrowDirection direction, int targetOffset) {
        if (bubbleView != null) {
            bubbleView.setArrowDirection(direction);
            bubbleView.setArrowTo(anchor);
        }
        View content = getContentView();
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenterX = location[0] + anchor.getWidth() / 2;
        int anchorCenterY = location[1] + anchor.getHeight() / 2;
        DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();

        int x;
        int y;
        switch (direction == null ? BubbleStyle.ArrowDirection.None : direction) {
            case Down:
                x = clamp(anchorCenterX - width / 2, width, metrics.widthPixels);
                y = location[1] - height - targetOffset;
                break;
            case Left:
                x = location[0] + anchor.getWidth() + targetOffset;
                y = clamp(anchorCenterY - height / 2, height, metrics.heightPixels);
                break;
            case Right:
                x = location[0] - width - targetOffset;
                y = clamp(anchorCenterY - height / 2, height, metrics.heightPixels);
                break;
            case Up:
            default:
                x = clamp(anchorCenterX - width / 2, width, metrics.widthPixels);
                y = location[1] + anchor.getHeight() + targetOffset;
                break;
        }
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
    }

    private int clamp(int start, int size, int screenSize) {
        int max = screenSize - size - offset;
        return Math.max(Math.min(start, max), Math.min(offset, max));
    }
}
