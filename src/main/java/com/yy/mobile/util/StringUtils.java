/*
 * String checks, parsing and highlighting. Emptiness and equality defer to FP and StringUtils2,
 * and int and long parsing go to StringUtils2. Float parsing, HTML-tag detection and keyword
 * highlighting are done here.
 */
package com.yy.mobile.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.duowan.basesdk.util.StringUtils2;
import com.yy.mobile.util.log.MLog;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** 高亮文字的颜色 */
    private static final int HIGHLIGHT_COLOR = 0xFFFFC600;

    /**
     * Matches an opening or closing tag that begins with a letter, such as "<b>" or "</ a>"; "a <
     * b" and "<3" do not match because a letter and a closing bracket are required.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    /**
     * null 或 "" 返回 true
     */
    public static boolean isEmpty(String str) {
        return FP.empty(str);
    }

    /**
     * null 或 "" 返回 true
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、"" 或只含空白字符时返回 true
     */
    public static boolean isEmptyString(String str) {
        // trim removes characters up to U+0020, so "  \t" counts as empty while some other Unicode
        // spaces do not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean equal(String s1, String s2) {
        return StringUtils2.isEqual(s1, s2);
    }

    /**
     * 是否含有 html 标签，例如 "<a href=...>"
     */
    public static boolean isHtmlText(String str) {
        return str != null && HTML_TAG.matcher(str).find();
    }

    /**
     * 把 text 中出现的 keyword 全部标成高亮色；keyword 为空或没有出现时原样返回 text。
     */
    public static CharSequence getHighlightText(String text, String keyword) {
        if (isEmpty(text) || isEmpty(keyword)) {
            return text;
        }
        int index = text.indexOf(keyword);
        if (index < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        // Searching resumes after each match, so matches never overlap: keyword "aa" in "aaaa" is
        // highlighted at 0 and 2, and in "aaa" only at 0.
        while (index >= 0) {
            // Each match needs its own ForegroundColorSpan, because setting the same span object
            // again moves it instead of adding another.
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        return span;
    }

    /**
     * 解析失败（null、空、非数字、越界）返回 0
     */
    public static int safeParseInt(String str) {
        return StringUtils2.parseInt(str);
    }

    public static long safeParseLong(String str) {
        return StringUtils2.parseLong(str);
    }

    public static float safeParseFloat(String str) {
        float ret = 0f;
        if (str != null && str.length() != 0) {
            try {
                // Input is trimmed first, so " 1.5 " gives 1.5; Float.parseFloat also accepts
                // forms such as "1e3" and "NaN".
                ret = Float.parseFloat(str.trim());
            } catch (Throwable e) {
                MLog.error("StringUtils", "safeParseFloat " + str);
            }
        }
        return ret;
    }
}
