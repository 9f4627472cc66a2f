/*
 * Captures the right compound drawable once in init, then adds or removes it through
 * updateSmartIcon, which runs on every text change and focus change. onTouchEvent treats an
 * ACTION_UP inside the icon's strip as a tap and calls the current listener, CLEAR_LISTENER by
 * default. Clearing the text fires the watcher, which hides the icon again.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right compound drawable (set in the layout) is a "smart icon": it shows only
 * while the field has focus and text, and a tap on it calls the smart icon listener, by default
 * clearing the text.<br>
 * 可一键清除的输入框
 */
public class EasyClearEditText extends EditText {

    /**
     * Receives taps on the smart icon.
     */
    public interface SmartIconClickListener {
        void onSmartIconClick(EasyClearEditText editText);
    }

    /**
     * Shared by every instance; it only calls setText on the field it is given.
     */
    private static final SmartIconClickListener CLEAR_LISTENER = new SmartIconClickListener() {
        @Override
        public void onSmartIconClick(EasyClearEditText editText) {
            editText.setText("");
        }
    };

    private Drawable mSmartIcon;
    private SmartIconClickListener mSmartIconClickListener = CLEAR_LISTENER;

    public EasyClearEditText(Context context) {
        super(context);
        init();
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** The listener that clears the text. */
    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return CLEAR_LISTENER;
    }

    /**
     * With null, taps on the icon are still consumed but do nothing.
     */
    public void setSmartIconClickListener(SmartIconClickListener listener) {
        mSmartIconClickListener = listener;
    }

    private void init() {
        // Read once, so a right drawable set later is overwritten by the next update.
        mSmartIcon = getCompoundDrawables()[2];
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSmartIcon();
            }
        });
        updateSmartIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateSmartIcon();
    }

    private void updateSmartIcon() {
        // Without an icon in the layout, the compound drawables are left untouched; this also
        // covers calls made before init has read the icon.
        if (mSmartIcon == null) {
            return;
        }
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are kept; the right one is reset with its intrinsic bounds.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], show ? mSmartIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reads the drawable currently shown, so while it is hidden the same area behaves as
        // normal text.
        Drawable icon = getCompoundDrawables()[2];
        if (icon != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - icon.getIntrinsicWidth()) {
            if (mSmartIconClickListener != null) {
                mSmartIconClickListener.onSmartIconClick(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
