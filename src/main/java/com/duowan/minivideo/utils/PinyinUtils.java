/*
 * Converts text to pinyin one UTF-16 char at a time with pinyin4j. All calls use one shared output
 * format, which is configured once in the static block. A character outside the Basic Multilingual
 * Plane arrives as two surrogate chars, and both are appended unchanged.
 */
package com.duowan.minivideo.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, lower case without tones. Characters without a pinyin reading are kept
 * as they are.
 */
public class PinyinUtils {

    /**
     * This format is shared by every call and is set only in the static block below.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 gives nv.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * For example "音乐" gives "yinyue"; a character with several readings takes the first.
     */
    public static String toPinyin(String text) {
        // null gives an empty string rather than an exception.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                // This returns null for chars with no reading, such as Latin letters, digits and
                // punctuation, which are then kept as they are: "K歌" gives "Kge".
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set above is a valid combination, so this error is simply treated
                // like a char with no reading.
                readings = null;
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
