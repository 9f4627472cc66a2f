/*
 * Keeps a map of rich-text filters keyed by feature and runs requested ones over chat text. init
 * must be called first: it creates the map with the ticket and emoticon filters and computes the
 * emoticon size, and every other method but dispose dereferences the map. getSpannableString
 * applies filters in the order of the caller's feature list, passing the builder returned by the
 * ticket filter on to later ones, while filterAll applies every registered filter.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.util.DimenConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channel chat text filters management class
 */

@Deprecated
public class NewChannelTextManager {

    private Map<Feature, BaseRichTextFilter> filterMap;
    /**
     * Set once init has filled the map; dispose leaves it set, so a later init does not refill the
     * cleared map.
     */
    public boolean flag;
    /**
     * Emoticon size in pixels, 18dp converted against the app context in init; 0 until then.
     */
    private int emotionSize = 0;

    public void init(NewChannelAirTicketFilter.AirSpanClickListener airClickListener) {
        if (!flag) {
            filterMap = new HashMap<Feature, BaseRichTextFilter>();
            filterMap.put(Feature.CHANNELAIRTICKET, new NewChannelAirTicketFilter(
                    R.drawable.icon_plane20, airClickListener));
            filterMap.put(Feature.EMOTICON, new EmoticonFilter());
            flag = true;
            emotionSize = DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 18.0F);

        }
    }

    public void dispose() {
        if (filterMap != null) {
            filterMap.clear();
        }
    }

    /**
     * Always stores under NOBLEEMOTION, replacing any filter added there earlier.
     */
    public void addFilterFeature(BaseRichTextFilter filter) {
        filterMap.put(Feature.NOBLEEMOTION, filter);
    }

    public BaseRichTextFilter getFilterFeature(Feature feature) {
        return filterMap.get(feature);
    }

    public void addGifFilterFeature(BaseRichTextFilter filter) {
        filterMap.put(Feature.NOBLEGIFEMOTION, filter);
    }

    public void removeGifFilterFeature() {
        filterMap.remove(Feature.NOBLEGIFEMOTION);
    }

    public SpannableStringBuilder getSpannableString(Context ctx, CharSequence src, List<Feature> resultNeeded) {
        // Defaults topSid to Integer.MAX_VALUE, the same value non-positive ids are mapped to
        // below.
        return this.getSpannableString(ctx, src, resultNeeded, Integer.MAX_VALUE);
    }

    public SpannableStringBuilder getSpannableString(Context ctx, CharSequence src, List<Feature> resultNeeded, int topSid) {
        SpannableStringBuilder tSpanner = null;
        // A SpannableStringBuilder passed in is edited in place by most filters; any other text is
        // copied first.
        if (src instanceof SpannableStringBuilder) {
            tSpanner = (SpannableStringBuilder) src;
        } else {
            tSpanner = new SpannableStringBuilder(src);
        }

        for (Feature feature : resultNeeded) {
            // Features with no registered filter are skipped.
            BaseRichTextFilter filter = filterMap.get(feature);
            if (filter instanceof NewChannelAirTicketFilter) {
                // The ticket filter may return a new builder, so later filters must work on the
                // returned one.
                tSpanner = ((NewChannelAirTicketFilter) filter).filterSpan(ctx, tSpanner);
            } else if (filter instanceof EmoticonFilter) {
                // The emoticon filter gets the pixel size as its extra data; a topSid of 0 or
                // below becomes Integer.MAX_VALUE.
                filter.parseSpannable(ctx, tSpanner, topSid > 0 ? topSid : Integer.MAX_VALUE, emotionSize);
            } else if (filter != null) {
                filter.parseSpannable(ctx, tSpanner, topSid > 0 ? topSid : Integer.MAX_VALUE);
            }
        }


        return tSpanner;
    }

    /**
     * Picked over the CharSequence overload for SpannableStringBuilder arguments, with the same
     * filter order and topSid mapping.
     */
    public SpannableStringBuilder getSpannableString(Context ctx, SpannableStringBuilder src, List<Feature> resultNeeded, int topSid) {
        for (Feature feature : resultNeeded) {
            BaseRichTextFilter filter = filterMap.get(feature);
            if (filter instanceof NewChannelAirTicketFilter) {
                src = ((NewChannelAirTicketFilter) filter).filterSpan(ctx, src);
            } else if (filter instanceof EmoticonFilter) {
                filter.parseSpannable(ctx, src, topSid > 0 ? topSid : Integer.MAX_VALUE, emotionSize);
            } else if (filter != null) {
                filter.parseSpannable(ctx, src, topSid > 0 ? topSid : Integer.MAX_VALUE);
            }
        }

        return src;
    }

    public void filterAll(Context ctx, CharSequence src, int topSid) {
        this.filterAll(ctx, src, topSid, null);
    }

    /**
     * Applies every registered filter in HashMap iteration order, which is not defined. Changes
     * reach the caller only through src when it is already Spannable; a copy made here is dropped.
     * A Spannable that is not Editable gets no ticket rewriting, since that filter only edits
     * Editable text.
     */
    public void filterAll(Context ctx, CharSequence src, int topSid, Object data) {
        Spannable tSpanner = null;
        if (src instanceof Spannable) {
            tSpanner = (Spannable) src;
        } else {
            tSpanner = new SpannableString(src);
        }

        for (Map.Entry<Feature, BaseRichTextFilter> entry : filterMap.entrySet()) {
            BaseRichTextFilter filter = entry.getValue();
            if (data == null)
                filter.parseSpannable(ctx, tSpanner, topSid > 0 ? topSid : Integer.MAX_VALUE);
            else
                filter.parseSpannable(ctx, tSpanner, topSid > 0 ? topSid : Integer.MAX_VALUE,
                        data);
        }
    }
}
