/*
 * Same pass-through as EmojiParser.getTextLength: the result comes entirely from
 * EmoticonFilter.parseSpannableLengthWithNum, with null text counting as 0.
 */
package com.yy.mobile.richtext;

/**
 * Length of input text as the limits count it.
 */
public class TextLengthUtil {

    /**
     * @see EmoticonFilter#parseSpannableLengthWithNum(String, int, boolean)
     */
    public static int getLength(String text, int emoticonLength, boolean countEmoji) {
        return EmoticonFilter.parseSpannableLengthWithNum(text, emoticonLength, countEmoji);
    }
}
