/*
 * Builds a display name for the running device from Build.MANUFACTURER and Build.MODEL,
 * capitalizing the first letter of each word.
 */
package com.duowan.utils;

import android.os.Build;
import android.text.TextUtils;

public class DeviceName {


    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer (case-sensitive), only the model is
        // used. Otherwise the capitalized manufacturer is put before the unchanged model.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }


    /**
     * Uppercases the first letter at the start and after each whitespace, so "galaxy s9" becomes
     * "Galaxy S9". Null or empty input is returned as is.
     */
    private static String capitalizeWords(String s) {
        if (!TextUtils.isEmpty(s)) {
            char[] arr = s.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase += Character.toUpperCase(c);
                    capitalizeNext = false;
                    continue;
                } else if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
            return phrase;
        }
        return s;
    }


}
