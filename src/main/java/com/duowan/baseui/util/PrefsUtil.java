/*
 * Reads and writes single values in one private SharedPreferences file. The typed getter or setter
 * is chosen from the runtime type of the value, or of the default when reading. Writes go through
 * EditorCompat, which calls Editor.apply by reflection when that method exists and otherwise
 * commit.
 */
package com.duowan.baseui.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtil {

    private static final String PREFERENCE_NAME = "maimeng_sharefs";

    public static void putPref(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Types other than String, Integer, Boolean, Float and Long are stored as their toString,
        // so reading them back needs a String default. A null value throws NullPointerException at
        // toString.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    public static Object getPref(Context context, String key, Object defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                android.content.Context.MODE_PRIVATE);
        // The default's type picks the getter, so a default of 0 reads an int, and the stored
        // value must be of that same type. A null default, or any other type, returns null without
        // reading.
        if (defValue instanceof String) {
            return sharedPreferences.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defValue);
        }
        return null;
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                android.content.Context.MODE_PRIVATE);
        // Returns an empty string when the key is absent.
        return sharedPreferences.getString(key, "");

    }

    private static class EditorCompat {
        /**
         * Looked up once, when EditorCompat is first used; null makes every write fall back to
         * commit.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            Method method;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                // fallback
                e.printStackTrace();
                method = null;
            }
            return method;
        }

        /**
         * apply writes to disk asynchronously. If the reflective call throws any of the caught
         * exceptions, the trace is printed and commit writes synchronously instead.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }

}
