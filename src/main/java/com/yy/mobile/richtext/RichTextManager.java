/*
 * Holds one filter per Feature in a single process-wide instance and runs the requested ones over
 * a text. getSpannableString is the only path: parse and applyFeatures call it and drop its
 * result. Only features registered in the constructor have a filter; the others are skipped.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Applies the rich text filters a text asks for (by feature) to it.<br>
 * 富文本管理
 */
public class RichTextManager {

    /**
     * The kinds of rich text.
     */
    public enum Feature {
        EMOTICON,
        CHANNELAIRTICKET,
        NOBLEEMOTION,
        NOBLEGIFEMOTION
    }

    /**
     * Created lazily under the class lock in getInstance, so all callers share one filter map.
     */
    private static RichTextManager sInstance;

    private final Map<Feature, BaseRichTextFilter> mFilters = new EnumMap<Feature, BaseRichTextFilter>(Feature.class);

    private RichTextManager() {
        mFilters.put(Feature.EMOTICON, new EmoticonFilter());
    }

    public static synchronized RichTextManager getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextManager();
        }
        return sInstance;
    }

    /**
     * Runs the filters of the features, in list order, over the text. A Spannable text (an
     * Editable in an input box) is changed in place and returned; any other text is copied first.
     */
    public Spannable getSpannableString(Context context, CharSequence text, List<Feature> features) {
        // A Spannable is filtered in place; any other text is copied into a new builder first, so
        // the caller's object stays unchanged.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableStringBuilder(text);
        if (features == null) {
            return spannable;
        }
        // Filters run in list order, each seeing the changes of the one before; a feature listed
        // twice runs twice.
        for (Feature feature : features) {
            BaseRichTextFilter filter = mFilters.get(feature);
            if (filter != null) {
                filter.parseSpannable(context, spannable, Integer.MAX_VALUE);
            }
        }
        return spannable;
    }

    /**
     * Applies the features to the text in place.
     */
    public void parse(Context context, CharSequence text, List<Feature> features) {
        getSpannableString(context, text, features);
    }

    /**
     * Applies the features to the text in place.
     */
    public void applyFeatures(Context context, CharSequence text, List<Feature> features) {
        getSpannableString(context, text, features);
    }
}
