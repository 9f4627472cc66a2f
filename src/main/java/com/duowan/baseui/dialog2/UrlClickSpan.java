/*
 * Clickable span that holds a URL and a weakly held Context. UrlSpanHelper puts one in place of
 * each URLSpan in a TextView's text.
 */
package com.duowan.baseui.dialog2;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * URL点击事件
 */
public class UrlClickSpan extends ClickableSpan {
    private String url;
    private WeakReference<Context> contextRef;

    public UrlClickSpan(Context context, String url) {
        this.url = url;

        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onClick(View widget) {
        // Does nothing once the Context has been collected.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }

        // For a channel: URL, the text after the eight-character prefix is parsed as a long, and a
        // non-numeric id is only logged.
        if (url.startsWith("channel:")) {
            String subjectIdStr = url.substring(8);
            try {
                Long.valueOf(subjectIdStr).longValue();
            } catch (NumberFormatException e) {
                Log.e("YYUrlSpan", "printStackTrace", e);
            }
        }
        if (!url.startsWith("http://") && url.startsWith("https://")) {
        }
    }
}
