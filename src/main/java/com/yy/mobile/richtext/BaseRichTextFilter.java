/*
 * Defines the contract of a rich text filter, which edits a Spannable in place by adding spans
 * over the markers it recognises. Its clickable spans share one optional listener.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

/**
 * A rich text filter finds its markers in a text and puts spans (images, links) on them.<br>
 * 富文本过滤器的基类
 */
public abstract class BaseRichTextFilter {

    /**
     * Receives clicks on the clickable spans a filter puts.
     */
    public interface OnSpanClickListener {
        /**
         * Receives the clicked view and the span object the filter placed, passed untyped.
         */
        void onClick(View widget, Object span);
    }

    /** Called when a clickable span of this filter is clicked; null ignores clicks. */
    protected OnSpanClickListener mOnSpanClickListener;

    /**
     * @param topSid id of the channel the text belongs to, Integer.MAX_VALUE when none
     */
    public abstract void parseSpannable(Context context, Spannable spannable, int topSid);

    /**
     * @param extData extra input of the filter, like the emoticon size
     */
    public abstract void parseSpannable(Context context, Spannable spannable, int topSid, Object extData);
}
