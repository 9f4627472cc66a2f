/*
 * Passes resId straight to the AirTicketFilter constructor and leaves filterSpan to subclasses;
 * callers continue with whatever builder filterSpan returns.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * Air-ticket filter that can also rebuild a SpannableStringBuilder, returning the builder to use
 * from then on.
 */
public abstract class NewChannelTicketFilter extends AirTicketFilter {

    public NewChannelTicketFilter(int resId) {
        super(resId);
    }

    public abstract SpannableStringBuilder filterSpan(Context ctx, SpannableStringBuilder spannableStringBuilder);
}
