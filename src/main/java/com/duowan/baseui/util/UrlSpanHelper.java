/*
 * Replaces every URLSpan in a TextView's text with a UrlClickSpan over the same range and URL, so
 * link taps reach UrlClickSpan.onClick.
 */
package com.duowan.baseui.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.duowan.baseui.dialog2.UrlClickSpan;

public class UrlSpanHelper {
    public static void convertUrlSpans(TextView textView) {
        if (textView == null || textView.getContext() == null) {
            return;
        }
        CharSequence text = textView.getText();
        // Text that is not Spannable has no spans to replace and is left alone.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // 将所有旧的span删除
            style.clearSpans();
            // Every span was cleared from the copy, so the result carries only the new
            // UrlClickSpans, placed using start and end positions read from the original sp.
            for (URLSpan uspan : urlSpans) {
                String url = uspan.getURL();
                // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a span's end extends the span,
                // while text inserted at its start does not.
                style.setSpan(new UrlClickSpan(textView.getContext(), url), sp.getSpanStart(uspan), sp.getSpanEnd(uspan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(style);
        }

    }
}
