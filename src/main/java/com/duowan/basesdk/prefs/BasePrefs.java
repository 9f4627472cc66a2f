/*
 * Wraps a SharedPreferences file and stores every value, whatever its type, as a string. Typed
 * getters read the raw string back and parse it, returning a default when the key is missing,
 * empty or does not parse. Writes use apply, so memory updates at once and the disk write happens
 * in the background. storeString is the overridable hook for strings, while int, boolean and long
 * writes go straight to the final commitString and skip it.
 */
package com.duowan.basesdk.prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class BasePrefs {
    protected final SharedPreferences preferences;

    public BasePrefs(SharedPreferences pref) {
        preferences = pref;
    }

    public void storeString(String key, String value) {
        commitString(key, value);
    }

    public String getString(String key) {
        return getRawString(key);
    }

    public String getString(String key, String defaultvalue) {
        return preferences.getString(key, defaultvalue);
    }

    public void putInt(String key, int value) {
        commitString(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        commitString(key, String.valueOf(value));
    }

    /**
     * parseBoolean does not throw: any stored text other than "true" in any case gives false, not
     * the default, for example "yes" gives false.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String r = getRawString(key);
        if (!TextUtils.isEmpty(r)) {
            try {
                return Boolean.parseBoolean(r);
            } catch (Exception ignore) {
                // Not a boolean string.
            }
        }
        return defaultValue;
    }

    /**
     * Only missing or empty text uses defaultValue here; text such as "abc" reaches parseInt and
     * falls back to it there.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        String r = getRawString(key);
        if (!TextUtils.isEmpty(r)) {
            return parseInt(r, defaultValue);
        }
        return defaultValue;
    }

    private int parseInt(String r, int defaultValue) {
        try {
            return Integer.parseInt(r);
        } catch (NumberFormatException e) {
            // Not a int string.
        }
        return defaultValue;
    }

    /**
     * Uses -1 as the default, so a stored -1 and a missing key look the same.
     */
    public int getInt(String key) {
        return getIntOrDefault(key, -1);
    }

    public void putLong(String key, long value) {
        commitString(key, String.valueOf(value));
    }

    public void putString(String key, String value) {
        // Goes through storeString, so subclass overrides apply to it as well.
        storeString(key, value);
    }

    /**
     * Missing or non-numeric text gives -1, as getInt does.
     */
    public long getLong(String key) {
        String r = getRawString(key);
        if (!TextUtils.isEmpty(r)) {
            try {
                return Long.parseLong(r);
            } catch (NumberFormatException e) {
                // Not a long string.
            }
        }
        return -1;
    }

    public void remove(String key) {
        removeKey(key);
    }

    public void clear() {
        clearAll();
    }

    public final void commitString(String key, String value) {
        // Final, so subclasses cannot hook it; methods calling it directly bypass any storeString
        // override.
        preferences.edit().putString(key, value).apply();
    }

    public final String getRawString(String key) {
        return preferences.getString(key, null);
    }

    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }

    public boolean contains(String key) {
        boolean hasKey = false;
        // A null or empty key gives false without querying the preferences.
        if (key != null && key.length() != 0) {
            hasKey = preferences.contains(key);
        }
        return hasKey;
    }
}
