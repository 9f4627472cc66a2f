package com.zalsaza.playersdk.log;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Internal cache of {@code Format} objects.
 */
abstract class FormatCache<F extends Format> {

    /**
     * Cache of {@code Format} objects, keyed by pattern, time zone
     * and locale.
     */
    private final ConcurrentMap<CacheKey, F> formatCache =
            new ConcurrentHashMap<CacheKey, F>(7);

    /**
     * Gets a {@code Format} instances which can format a date or time object
     * using the specified {@code pattern} and {@code timeZone}.
     *
     * @param pattern {@code SimpleDateFormat} compatible
     *                pattern
     * @param timeZone the time zone
     * @param locale the locale
     * @return a pattern based date/time formatter
     * @throws NullPointerException if pattern is {@code null}
     */
    public F getFormat(String pattern, TimeZone timeZone, Locale locale) {
        if (pattern == null) {
            throw new NullPointerException("pattern must not be null");
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Null zone and locale are replaced by the current defaults before keying, so passing null
        // and passing the default share one entry.
        CacheKey key = new CacheKey(pattern, timeZone, locale);
        Format format = formatCache.get(key);
        if (format == null) {
            format = createFormat(pattern, timeZone, locale);
            // On a race the losing instance is discarded, so every caller gets the one stored
            // first.
            Format previousValue = formatCache.putIfAbsent(key, (F) format);
            if (previousValue != null) {
                // another thread beat us to it
                format = previousValue;
            }
        }
        return (F) format;
    }

    /**
     * Gets a {@code Format} instance which can format a date and/or
     * time object using the specified {@code timeZone} and
     * {@code locale}.
     *
     * @param dateStyle the date style (
     *                  {@link SimpleDateFormat} compatible style)
     * @param timeStyle the time style (
     *                  {@link SimpleDateFormat} compatible style)
     * @param timeZone the time zone
     * @param locale the locale
     * @return a localized standard date/time formatter
     */
    public F getDateFormat(
            Integer dateStyle, Integer timeStyle, TimeZone timeZone, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // The pattern depends only on the styles and the locale, so the zone is left out of this
        // key and applied in getFormat.
        CacheKey key = new CacheKey(dateStyle, timeStyle, locale);
        String pattern = patternCache.get(key);
        if (pattern == null) {
            try {
                SimpleDateFormat formatter;
                if (dateStyle == null) {
                    formatter = (SimpleDateFormat) DateFormat.getTimeInstance(timeStyle, locale);
                } else if (timeStyle == null) {
                    formatter = (SimpleDateFormat) DateFormat.getDateInstance(dateStyle, locale);
                } else {
                    formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
                }
                pattern = formatter.toPattern();
                String previousValue = patternCache.putIfAbsent(key, pattern);
                if (previousValue != null) {
                    // another thread beat us to it
                    pattern = previousValue;
                }
            } catch (ClassCastException ex) {
                // Happens when the locale's DateFormat is not a SimpleDateFormat and so has no
                // pattern.
                throw new IllegalArgumentException("No date time pattern for locale: " + locale);
            }
        }
        return getFormat(pattern, timeZone, locale);
    }


    /**
     * Create a format instance using the specified pattern, time zone
     * and locale.
     *
     * @param pattern {@link java.text.SimpleDateFormat} compatible
     *                pattern, this will not be {@code null}.
     * @param timeZone the time zone, this will not be
     *                 {@code null}.
     * @param locale the locale, this will not be {@code null}.
     * @return a pattern based date/time formatter
     * @throws IllegalArgumentException if pattern is invalid
     */
    protected abstract F createFormat(
            String pattern, TimeZone timeZone, Locale locale);

    // Cache support
    //-----------------------------------------------------------------------
    /**
     * Cache of {@code String} patterns, keyed by date style, time style
     * and locale.
     */
    private final ConcurrentMap<CacheKey, String> patternCache =
            new ConcurrentHashMap<CacheKey, String>(7);


    /**
     * Helper class for creating compound keys.
     */
    private static class CacheKey {
        private final Object[] args;
        private int hash; // Saved hash code.

        /**
         * The array is kept as passed; equality and the cached hash assume its elements never
         * change.
         */
        public CacheKey(Object... args) {
            this.args = args;
        }

        @Override
        public boolean equals(Object obj) {
            // Arrays.equals compares position by position, so (1, null, x) and (null, 1, x) are
            // different keys.
            return this == obj ||
                    obj instanceof CacheKey &&
                            Arrays.equals(args, ((CacheKey) obj).args);
        }

        @Override
        public int hashCode() {
            // 0 means not computed yet; a key whose real hash is 0 is recomputed each call with
            // the same result, and concurrent callers store the same value. Nulls are skipped, so
            // (1, null, x) and (null, 1, x) both hash to 7 + x.hashCode(); equals keeps them
            // apart.
            int h = hash;
            if (h == 0) {
                h = 0;
                for (Object arg : args) {
                    if (arg != null) {
                        h = h * 7 + arg.hashCode();
                    }
                }
                hash = h;
            }
            return h;
        }
    }
}
