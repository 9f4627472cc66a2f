/*
 * Measures text length for input limits and swaps smile codes for emoji.
 * parseSpannableLengthWithNum walks the text one code point at a time, first asking smileCodeAt
 * whether a code starts there and then isEmoji whether the code point gets the emoticon weight.
 * The static helpers share only the read-only SMILE_CODES map. The three-argument parseSpannable
 * delegates with null extData.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;

import java.util.Collections;
import java.util.Map;

/**
 * Emoticons in comments: turns the old smile codes into emoji, and counts text length with an
 * emoticon counting as a given number of units.<br>
 * 表情过滤器
 */
public class EmoticonFilter extends BaseRichTextFilter {

    /**
     * Smile code to emoji. This build ships no smile code set, so every text is kept as typed and
     * only emoji are counted as emoticons.
     */
    private static final Map<String, String> SMILE_CODES = Collections.emptyMap();

    /**
     * The text with every known smile code replaced by its emoji.
     */
    public static String sSmileCodesToEmojiStr(String text) {
        // Null, or nothing to replace, returns the same reference without copying.
        if (text == null || SMILE_CODES.isEmpty()) {
            return text;
        }
        String result = text;
        // Codes are replaced one after another in map order, so a later code can also match text
        // produced by an earlier replacement.
        for (Map.Entry<String, String> code : SMILE_CODES.entrySet()) {
            result = result.replace(code.getKey(), code.getValue());
        }
        return result;
    }

    /**
     * Length of a text in units: each smile code, and with countEmoji each emoji (a code point
     * outside the basic plane, or one in the symbol ranges 0x2600-0x27BF), counts as
     * emoticonLength; every other character counts as one.
     *
     * @param emoticonLength units of one emoticon
     * @param countEmoji     false counts emoji by their chars
     */
    public static int parseSpannableLengthWithNum(String text, int emoticonLength, boolean countEmoji) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        int i = 0;
        while (i < text.length()) {
            // Smile codes are checked before the code point test, and a matched code is skipped
            // whole and counts once, whatever its length.
            String code = smileCodeAt(text, i);
            if (code != null) {
                length += emoticonLength;
                i += code.length();
                continue;
            }
            // With emoticonLength 3, the text a, U+1F600, b gives 1+3+1=5 when countEmoji is true
            // and 1+2+1=4 when it is false, since that emoji is two chars; U+2600 alone gives 3 or
            // 1.
            int codePoint = text.codePointAt(i);
            int chars = Character.charCount(codePoint);
            if (countEmoji && isEmoji(codePoint)) {
                length += emoticonLength;
            } else {
                length += chars;
            }
            i += chars;
        }
        return length;
    }

    /**
     * Returns the first key in map iteration order that starts at index, or null; with overlapping
     * codes the earliest in that order wins, not the longest.
     */
    private static String smileCodeAt(String text, int index) {
        for (String code : SMILE_CODES.keySet()) {
            if (text.startsWith(code, index)) {
                return code;
            }
        }
        return null;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int topSid) {
        parseSpannable(context, spannable, topSid, null);
    }

    /**
     * Replaces the smile codes of an editable text by their emoji, in place.
     */
    @Override
    public void parseSpannable(Context context, Spannable spannable, int topSid, Object extData) {
        // Other Spannables are left as they are, since only an Editable can be edited.
        if (!(spannable instanceof Editable) || SMILE_CODES.isEmpty()) {
            return;
        }
        Editable editable = (Editable) spannable;
        int i = 0;
        while (i < editable.length()) {
            // The string is rebuilt on each pass because replace changes the text and its length.
            String code = smileCodeAt(editable.toString(), i);
            if (code != null) {
                String emoji = SMILE_CODES.get(code);
                editable.replace(i, i + code.length(), emoji);
                // Skipping the inserted emoji keeps it from being matched again as the start of a
                // code.
                i += emoji.length();
            } else {
                i++;
            }
        }
    }
}
