/*
 * Reads and writes single values in one private SharedPreferences file, choosing the typed getter
 * or setter from the runtime class of the value or the default. putPref saves through ApplyHelper.
 * ApplyHelper calls Editor.apply, found by reflection, and falls back to commit if apply is
 * missing or its call fails.
 */
package com.duowan.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences的工具类
 *
 */

public class SharedPrefsUtils {
    public static void putPref(Context context, String name, Object value) {
        SharedPreferences sharePrefs = context.getSharedPreferences("maimeng_sharefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePrefs.edit();
        // Types other than String, Integer, Boolean, Float and Long are stored as their toString
        // text, so reading them back needs a String default.
        if (value instanceof String) {
            editor.putString(name, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(name, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(name, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(name, (Long) value);
        } else {
            editor.putString(name, value.toString());
        }
        ApplyHelper.applyOrCommit(editor);
    }

    public static Object getPref(Context context, String name, Object dftvalue) {
        SharedPreferences sharePrefs = context.getSharedPreferences("maimeng_sharefs", Context.MODE_PRIVATE);
        // The default's type picks the getter: getPref(ctx, "k", 0) reads an int, while "0" reads
        // a string. Any other default type, including null, returns null without reading.
        if (dftvalue instanceof String) {
            return sharePrefs.getString(name, (String) dftvalue);
        } else if (dftvalue instanceof Integer) {
            return sharePrefs.getInt(name, (Integer) dftvalue);
        } else if (dftvalue instanceof Boolean) {
            return sharePrefs.getBoolean(name, (Boolean) dftvalue);
        } else if (dftvalue instanceof Float) {
            return sharePrefs.getFloat(name, (Float) dftvalue);
        } else if (dftvalue instanceof Long) {
            return sharePrefs.getLong(name, (Long) dftvalue);
        } else {
            return null;
        }
    }

    public static int getIntPref(Context context, String name, int dftValue) {
        SharedPreferences sharePrefs = context.getSharedPreferences("maimeng_sharefs", Context.MODE_PRIVATE);
        return sharePrefs.getInt(name, dftValue);
    }

    private static class ApplyHelper {
        /**
         * Looked up once when ApplyHelper is first used; it is null if Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();
        private static Method findApplyMethod() {
            Method method = null;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                MLog.error("SharedPreferencesUtils", e);
            }
            return method;
        }
        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply writes to disk asynchronously, and the return skips commit when it
                    // succeeds. Any reflection failure is logged and falls through to the
                    // synchronous commit.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                MLog.error("SharedPreferencesUtils", e);
            } catch (IllegalAccessException e) {
                MLog.error("SharedPreferencesUtils", e);
            } catch (InvocationTargetException e) {
                MLog.error("SharedPreferencesUtils", e);
            }
            editor.commit();
        }
    }
}
