/*
 * Thin helper over BasePrefs that maps get, put, contain and numeric reads onto its string-based
 * storage. Numeric reads fall back to the caller's default when the stored text is missing or does
 * not parse.
 */
package com.yy.mobile.util.pref;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.duowan.basesdk.prefs.BasePrefs;

/**
 * 偏好存储基类。与 {@link BasePrefs} 相同，所有值都以字符串保存。
 */
public class YSharedPref extends BasePrefs {

    /**
     * The SharedPreferences file passed in is the one every read and write uses.
     */
    public YSharedPref(SharedPreferences preferences) {
        super(preferences);
    }

    public void putString(String key, String value) {
        commitString(key, value);
    }

    /**
     * 没有该键时返回 null
     */
    public String get(String key) {
        return getRawString(key);
    }

    public boolean contain(String key) {
        return contains(key);
    }

    /**
     * 没有值或不是整数时返回 defaultValue
     */
    public int getInt(String key, int defaultValue) {
        return getIntOrDefault(key, defaultValue);
    }

    /**
     * 没有值或不是长整数时返回 defaultValue
     */
    public long getLong(String key, long defaultValue) {
        // Parsed from the stored string: "123" gives 123, while "abc" or "9223372036854775808"
        // (too large for a long) throw NumberFormatException and end in defaultValue.
        String value = getRawString(key);
        // A missing key or an empty string skips parsing and goes straight to defaultValue.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignore) {
                // Not a long string.
            }
        }
        return defaultValue;
    }
}
