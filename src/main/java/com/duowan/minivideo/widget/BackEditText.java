/*
 * Adds a back-key callback to the mention field. onKeyPreIme sees the key before the input method
 * consumes it, so the callback fires even while the keyboard is showing.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.duowan.minivideo.widget.edittext.MentionEditText;

/**
 * Mention field that reports the back key pressed while the keyboard is up.
 */
public class BackEditText extends MentionEditText {

    private BackListener backListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface BackListener {
        void onBack(TextView textView);
    }

    public void setBackListener(BackListener listener) {
        backListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of back is reported, so one press calls the listener once; the event
        // still goes on to super, so the keyboard closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.onBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
