/*
 * Delegates straight to EmoticonFilter.parseSpannableLengthWithNum, so null text gives 0 and the
 * weights follow that method.
 */
package com.yy.mobile.richtext;

/**
 * Emoji-aware text length.
 */
public class EmojiParser {

    /**
     * @see EmoticonFilter#parseSpannableLengthWithNum(String, int, boolean)
     */
    public static int getTextLength(String text, int emoticonLength, boolean countEmoji) {
        return EmoticonFilter.parseSpannableLengthWithNum(text, emoticonLength, countEmoji);
    }
}
