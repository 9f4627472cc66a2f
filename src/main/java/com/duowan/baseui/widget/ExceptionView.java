/*
 * Builds a vertical, centred stack of image, message and action button in code when constructed.
 * The show methods then set each part and hide any part that has no content. The button starts
 * hidden and appears only when an action label is given. One shared listener on both the whole
 * view and the button calls the callback. The callback is read at click time, so it can be set
 * before or after show. All the showException, setContent, showError and showEmpty variants reach
 * the same two show methods.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty or error state: an image, a message and an optional action button, stacked and centred.
 * A click on the view or on the button goes to the OnExceptionClickCallback.
 */
public class ExceptionView extends LinearLayout {

    public interface OnExceptionClickCallback {
        void onExceptionClick();
    }

    private ImageView imageView;
    private TextView messageView;
    private TextView actionView;
    private OnExceptionClickCallback callback;

    public ExceptionView(Context context) {
        // Both shorter constructors chain into the three-argument one, so initView runs exactly
        // once whatever way the view is created.
        this(context, null);
    }

    public ExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Gravity CENTER keeps the stack centred both ways when the view is larger than its
        // content.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(0xFF999999);
        LayoutParams messageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 12dp between image and message; the button sits a further 8dp below.
        messageParams.topMargin = dp(12);
        addView(messageView, messageParams);

        actionView = new TextView(context);
        actionView.setGravity(Gravity.CENTER);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The action label is drawn in the accent colour with 16dp by 8dp padding, which enlarges
        // its tap area.
        actionView.setTextColor(0xFFFD3D66);
        actionView.setPadding(dp(16), dp(8), dp(16), dp(8));
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionParams.topMargin = dp(8);
        addView(actionView, actionParams);
        // Hidden until show is given a non-empty action.
        actionView.setVisibility(GONE);

        // The button's listener consumes its own clicks, so a button tap calls the callback once
        // rather than also bubbling to the parent's listener.
        OnClickListener clickListener = v -> {
            if (callback != null) {
                callback.onExceptionClick();
            }
        };
        setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
    }

    public void setOnExceptionClickCallback(OnExceptionClickCallback callback) {
        // Null is allowed; clicks then do nothing.
        this.callback = callback;
    }

    /**
     * Image and message, no button. A drawable id of 0 or less hides the image.
     */
    public void show(int drawableRes, String message) {
        show(drawableRes, message, null);
    }

    /**
     * Image, message and a button labelled action; a null or empty action hides the button.
     */
    public void show(int drawableRes, String message, String action) {
        // Resource ids are positive, so 0 (or any negative value) means no image. The drawable is
        // cleared so an earlier image is not kept in memory while hidden.
        if (drawableRes > 0) {
            imageView.setImageResource(drawableRes);
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }
        // The text is set even when empty, so a hidden message never keeps old text that could
        // show later.
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        // When the button is hidden its old text stays but is never visible; a later show with an
        // action replaces it.
        if (TextUtils.isEmpty(action)) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setText(action);
            actionView.setVisibility(VISIBLE);
        }
        // Each show call also makes the view itself visible, in case a caller hid it earlier.
        setVisibility(VISIBLE);
    }

    /**
     * Same as show(int, String): no button.
     */
    public void showException(int drawableRes, String message) {
        show(drawableRes, message);
    }

    public void showException(int drawableRes, String message, String action) {
        show(drawableRes, message, action);
    }

    /**
     * Same as the three-argument show; the action label decides whether the button appears.
     */
    public void showExceptionWithAction(int drawableRes, String message, String action) {
        show(drawableRes, message, action);
    }

    /**
     * Same as show(int, String), under another name.
     */
    public void setContent(int drawableRes, String message) {
        show(drawableRes, message);
    }

    /**
     * Same as the three-argument show.
     */
    public void setContentWithButton(int drawableRes, String message, String action) {
        show(drawableRes, message, action);
    }

    /**
     * Same as the three-argument show; it is not styled differently from showEmpty.
     */
    public void showError(int drawableRes, String message, String action) {
        show(drawableRes, message, action);
    }

    /**
     * Same as show(int, String).
     */
    public void showEmpty(int drawableRes, String message) {
        show(drawableRes, message);
    }

    private int dp(float dp) {
        // Dp to px rounded to the nearest pixel, e.g. dp(12) at density 2.75 is 33 + 0.5,
        // truncated to 33.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
