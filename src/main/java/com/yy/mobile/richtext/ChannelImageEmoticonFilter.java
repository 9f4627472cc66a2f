/*
 * Finds [Image]...[/Image] blocks in message text and swaps them for a given string.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Pattern;

public class ChannelImageEmoticonFilter extends BaseRichTextFilter {
    public static final String EMOTICON_BEGIN = "[Image]";
    public static final String EMOTICON_END = "[/Image]";
    public static final String CHANNELIMAGE_DEFAULT = "[图片]";
    protected static final String REG_CONTENT = ".*?";
    public static final Pattern EmoticonPattern = getEmoticonPattern();

    public ChannelImageEmoticonFilter() {
    }

    private static String convertTagToReg(String tag) {
        return tag.replace("[", "\\[").replace("]", "\\]");
    }

    /**
     * Builds \[Image\].*?\[/Image\]; the lazy .*? matches each block on its own instead of
     * spanning from the first opening tag to the last closing tag.
     */
    private static Pattern getEmoticonPattern() {
        return Pattern.compile(convertTagToReg("[Image]") + convertTagToReg(".*?") + convertTagToReg("[/Image]"));
    }

    public static boolean isEmojiMessage(String message) {
        return EmoticonPattern.matcher(message).find();
    }

    /**
     * Replaces every block with message, then deletes those placeholders again and trims. The
     * leftover text is returned if it is non-empty, otherwise message itself. With "[pic]", "hi
     * [Image]a[/Image]" gives "hi", and a lone block gives "[pic]". Only square brackets in
     * message are escaped before the removal, and text with no block comes back unchanged.
     */
    public static String replaceChannelImageEmoticonWithGivenStr(String messageOriginal, String message) {
        if(!MLog.isLogLevelAboveDebug()) {
            MLog.debug("ChannelImageEmoticonFilter start ", " message = " + messageOriginal);
        }

        if(isEmojiMessage(messageOriginal)) {
            String messageReplce = EmoticonPattern.matcher(messageOriginal).replaceAll(message);
            messageReplce = messageReplce.trim().replaceAll(convertTagToReg(message), "").trim();
            if(!TextUtils.isEmpty(messageReplce)) {
                message = messageReplce;
            }

            if(!MLog.isLogLevelAboveDebug()) {
                MLog.debug("ChannelImageEmoticonFilter end", " messageReplce = " + message);
            }
            messageOriginal = message;
        }

        return messageOriginal;
    }

    /**
     * Passes null as addParamsObj to the four-argument overload.
     */
    public void parseSpannable(Context context, Spannable spannable, int linkColor) {
        this.parseSpannable(context, spannable, linkColor, (Object)null);
    }

    public void parseSpannable(Context context, Spannable spannable, int linkColor, Object addParamsObj) {
    }
}
