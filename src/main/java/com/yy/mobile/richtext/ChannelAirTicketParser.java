package com.yy.mobile.richtext;

import com.yy.mobile.util.log.MLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelAirTicketParser {
    public static final String AIR_TICKET_REG = "((((?i)yy)://pd-)((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)";
    public static final String AIR_TICKET_REG_STYLE1 = "(((?i)yy)://(\\d+))";
    public static final Pattern AIR_TICKET_PATTERN_STYLE1;
    public static final Pattern AIR_TICKET_PATTERN;

    public ChannelAirTicketParser() {
    }

    public static boolean isChannelTicketMessage(CharSequence srcText) {
        CharSequence ms = parseCompleteFormatMsg(srcText);
        return ms == null?false:AIR_TICKET_PATTERN.matcher(ms).find();
    }

    public static CharSequence parseCompleteFormatMsg(CharSequence originalCharSequence) {
        Matcher m = AIR_TICKET_PATTERN_STYLE1.matcher(originalCharSequence);
        CharSequence originalMsg = originalCharSequence;

        while(m.find()) {
            try {
                CharSequence ex = originalCharSequence.subSequence(m.start(), m.end());
                CharSequence frontMsg = ex.subSequence(0, 2);
                String insertMsg = ex.toString().replace(frontMsg, "yy").toString().replace("yy://", "yy://pd-");
                originalMsg = AIR_TICKET_PATTERN_STYLE1.matcher(originalMsg).replaceFirst(insertMsg);
            } catch (Throwable e) {
                MLog.error("[ChannelAirTicketParser]", "[parseCompleteFormatMsg] error! " + e);
            }
        }

        return originalMsg;
    }

    static {
        // Flag 2 is Pattern.CASE_INSENSITIVE.
        AIR_TICKET_PATTERN_STYLE1 = Pattern.compile("(((?i)yy)://(\\d+))", 2);
        AIR_TICKET_PATTERN = Pattern.compile("((((?i)yy)://pd-)((\\[([^\\].]+)\\])|(\\w+))(/\\[([^\\]]+)\\])?)", 2);
    }
}
