/*
 * Finds mentions written as start marker, nickname, separator, numeric uid and end marker, such as
 * ┌@Tom│123┐, and can rewrite them as "@nickname". parseAll calls findMention repeatedly.
 * findMention pairs the next unescaped start and end markers and hands the span to parseMention,
 * and scanning resumes after each end marker. Every marker search goes through indexOfUnescaped,
 * so a marker directly after a backslash is ignored.
 */
package com.duowan.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AtTextParser {
    public static String START_MARKER = "┌@";
    public static String SEPARATOR = "│";
    public static String END_MARKER = "┐";
    /**
     * These are regex patterns: the literal holds two backslashes, which a regex reads as one
     * literal backslash before the marker. parseMention uses them to unescape nicknames.
     */
    public static String ESCAPED_START_MARKER = "\\\\" + START_MARKER;
    public static String ESCAPED_SEPARATOR = "\\\\" + SEPARATOR;
    public static String ESCAPED_END_MARKER = "\\\\" + END_MARKER;

    private static AtModel findMention(String text, int startFrom) {
        if (TextUtils.isEmpty(text)) return null;
        int textLen = text.length();

        int indexEnd;
        // A start/end pair that fails to parse is skipped by resuming just past its end marker.
        for(int i = startFrom; i < textLen; i = indexEnd + END_MARKER.length()) {
            int indexStart = findStart(text, i, textLen);
            if (-1 == indexStart) break;

            indexEnd = findEnd(text, indexStart, textLen);
            if (-1 == indexEnd) break;

            AtModel atModel = parseMention(text, indexStart, indexEnd);
            if (null != atModel) {
                return atModel;
            }
        }
        return null;
    }

    private static AtModel parseMention(String text, int indexStart, int indexEnd) {
        for(int i = indexStart; i < indexEnd; ) {
            try {
                // Another start marker before the end moves i forward, so the start nearest the
                // end marker wins. In ┌@a┌@b│1┐ the mention found has nickname b and uid 1.
                int nextStart = findStart(text, i + 1, indexEnd);
                if (-1 != nextStart && nextStart <= indexEnd) {
                    i = nextStart;
                    continue;
                }
                int separatorIndex = findSeparator(text, i, indexEnd);
                if (-1 == separatorIndex) break;

                // Only one unescaped separator is allowed; a second one rejects the span.
                int nextSeparatorIndex = findSeparator(text, separatorIndex + 1, indexEnd);
                if (-1 != nextSeparatorIndex) break;

                // In "hi ┌@Tom│123┐", i is 3, the separator is at 8 and the end at 12. That gives
                // rawText substring(3,13), nickName substring(5,8) = Tom and uidStr
                // substring(9,12) = 123.
                String rawText = text.substring(i, indexEnd + END_MARKER.length());
                String nickName = text.substring(i + START_MARKER.length(), separatorIndex);
                String uidStr = text.substring(separatorIndex + SEPARATOR.length(), indexEnd);
                // 强制要求用户id为数字类型，系统生成的uid皆为数字，如果需要兼容英文字母，可移除这段
                if (!isAllDigits(uidStr)) break;

                // An empty uid passes isAllDigits, which returns true for empty input, yet makes
                // parseLong throw, as does a number beyond long range. The catch turns either case
                // into null.
                long uid = Long.parseLong(uidStr);
                nickName = nickName.replaceAll(ESCAPED_START_MARKER, START_MARKER)
                        .replaceAll(ESCAPED_SEPARATOR, SEPARATOR)
                        .replaceAll(ESCAPED_END_MARKER, END_MARKER);
                return new AtModel(nickName, rawText, uid, i, separatorIndex, indexEnd);
            } catch(Exception ignored) {
                break;
            }
        }

        return null;
    }

    public static List<AtModel> parseAll(String text) {
        List<AtModel> lst = new ArrayList<AtModel>();
        if (TextUtils.isEmpty(text)) return lst;

        int textLen = text.length();

        int pos = 0;
        // pos moves past each found end marker, so the loop ends; at pos == textLen findMention
        // returns null.
        while(pos <= textLen) {
            AtModel atModel = findMention(text, pos);
            if (null != atModel) {
                lst.add(atModel);
                pos = (atModel.indexEnd + END_MARKER.length());
            }
            else {
                break;
            }
        }

        return lst;
    }

    public static String toPlainText(String text) {
        List<AtModel> lst = parseAll(text);
        if (lst.size() > 0) {
            for(AtModel m : lst) {
                // String.replace swaps every literal occurrence, so duplicate mentions all change
                // on the first pass. Null or empty text comes back unchanged.
                text = text.replace(m.rawText, "@" + m.nickName);
            }
        }
        return text;
    }

    private static int findStart(String text, int fromIndex, int textLen) {
        return indexOfUnescaped(text, START_MARKER, fromIndex, textLen);
    }

    private static int findSeparator(String text, int fromIndex, int textLen) {
        return indexOfUnescaped(text, SEPARATOR, fromIndex, textLen);
    }

    private static int findEnd(String text, int fromIndex, int textLen) {
        return indexOfUnescaped(text, END_MARKER, fromIndex, textLen);
    }

    /**
     * Returns the first index at or after fromIndex where target occurs without a backslash
     * directly before it, or -1. A hit beyond textLen, which is capped at the string length, also
     * gives -1, so callers can bound a search at an end marker.
     */
    private static int indexOfUnescaped(String text, String target, int fromIndex, int textLen) {
        if (fromIndex >= textLen) return -1;

        int strLen = text.length();
        if (textLen > strLen) textLen = strLen;

        int startIndex = fromIndex;
        while(startIndex < textLen) {
            int idx = text.indexOf(target, startIndex);
            if (idx < 0) return -1;
            if (idx > textLen) return -1;
            if (idx > 0 && text.charAt(idx - 1) == '\\') {
                // escaped
                startIndex = idx + 1;
            }
            else {
                return idx;
            }
        }

        return -1;
    }

    public static boolean isAllDigits(String numberStr) {
        int i = numberStr.length();
        while(--i >= 0) {
            if (!Character.isDigit(numberStr.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
