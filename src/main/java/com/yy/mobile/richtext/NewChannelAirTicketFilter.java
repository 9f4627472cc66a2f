/*
 * Turns channel-ticket markup in chat text into icon-decorated, underlined and clickable spans,
 * and extracts the channel ids each ticket carries. parseChannelTicket normalises the text through
 * ChannelAirTicketParser, finds each ticket match and records its offsets and up to two numeric
 * ids. setSpannable and filterSpan then replace each recorded match, last to first, with an
 * "{air}" placeholder plus label text. The inherited ticketDrawable is loaded lazily before either
 * path uses it, and clicks go to the AirSpanClickListener given at construction.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.yy.mobile.ui.widget.CustomImageSpan;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewChannelAirTicketFilter extends NewChannelTicketFilter {

    /**
     * Matches one run of decimal digits; each ticket match is scanned with it for its first two
     * runs.
     */
    private static final String NUMBER_REG = "[0-9]+";
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    /**
     * May be null, in which case clicks on a ticket do nothing.
     */
    private AirSpanClickListener airClickListener;

    public NewChannelAirTicketFilter(int resId, AirSpanClickListener airClickListener) {
        super(resId);
        this.airClickListener = airClickListener;
    }

    /**
     * 解析出频道飞机票信息
     *
     * @param text str
     * @return List<ChannelTicketInfo>
     */
    public static List<ChannelTicketInfo> parseChannelTicket(String text) {
        List<ChannelTicketInfo> list = new ArrayList<>();

        // Offsets recorded below index this normalised text, not the caller's text, so they must
        // be applied to the same normalised form.
        CharSequence oText = ChannelAirTicketParser.parseCompleteFormatMsg(text);

        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(oText);
        while (matcher.find()) {
            String gId = oText.toString().substring(matcher.start(), matcher.end());
            // The first digit run becomes topSid and the second subSid; e.g. a match holding 123
            // then 456 gives 123 and 456, while a match with a single run leaves subSid at 0.
            Matcher numberMatcher = NUMBER_PATTERN.matcher(gId);
            long topSid = 0;
            long subSid = 0;
            try {
                if (numberMatcher.find()) {
                    topSid = Long.parseLong(gId.substring(numberMatcher.start(), numberMatcher.end()));
                }

                if (numberMatcher.find()) {
                    subSid = Long.parseLong(gId.substring(numberMatcher.start(), numberMatcher.end()));
                }
            } catch (NumberFormatException e) {
                MLog.error("AirTicketFilter", "parse Channel sid or subSid error :%s", e);
            }
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("AirTicketFilter", "sid = %d, subSid = %d", topSid, subSid);
            }

            // end is exclusive, as Matcher.end() returns it.
            list.add(new ChannelTicketInfo(matcher.start(), matcher.end(), topSid, subSid));
        }
        return list;
    }

    @Override
    public void parseSpannable(Context ctx, Spannable spannable, int topSid) {
        this.parseSpannable(ctx, spannable, topSid, null);
    }

    @Override
    public void parseSpannable(Context ctx, Spannable spannable, int topSid, Object extData) {
        // Text without a ticket is left as it is and the drawable is not loaded.
        boolean isMsg = isChannelTicketMessage(spannable);
        if (isMsg) {
            if (ticketDrawable == null) {
                ticketDrawable = getTicketDrawable(ctx);
            }

            setSpannable(spannable, ctx);
        }
    }

    /**
     * Changes an editable text in place; any other text can't change its length and is left as it
     * is. A "yy://<sid>" ticket first takes the parsed form "yy://pd-<sid>" that the offsets index.
     */
    private void setSpannable(Spannable spannable, Context context) {
        if (!(spannable instanceof Editable)) {
            return;
        }
        Editable editable = (Editable) spannable;
        List<ChannelTicketInfo> channeList = parseChannelTicket(editable.toString());
        String parsed = ChannelAirTicketParser.parseCompleteFormatMsg(editable.toString()).toString();
        // Skipped when the text is already normalised, so such an editable is not rewritten.
        if (!parsed.equals(editable.toString())) {
            editable.replace(0, editable.length(), parsed);
        }
        // Walks from the last ticket back so each length-changing replacement cannot shift tickets
        // still to be handled; e.g. replacing one at 30..45 first leaves one at 5..20 where it
        // was.
        for (int i = channeList.size() - 1; i >= 0; i--) {
            ChannelTicketInfo info = channeList.get(i);
            editable.replace(info.start, info.end, "{air}点击进入" + info.sid + "房间");
            // The icon covers only the five-character "{air}" placeholder; a ticket starting at 5
            // gets it over 5..10, and the label after it stays plain.
            editable.setSpan(new CustomImageSpan(ticketDrawable, 2,
                            ResolutionUtils.convertDpToPixel(6.0F, context),
                            ResolutionUtils.convertDpToPixel(6.0F, context)),
                    info.start, info.start + "{air}".length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public SpannableStringBuilder filterSpan(Context ctx, SpannableStringBuilder spannableStringBuilder) {
        boolean isMsg = isChannelTicketMessage(spannableStringBuilder);
        if (isMsg) {
            if (ticketDrawable == null) {
                ticketDrawable = getTicketDrawable(ctx);
            }

            // Offsets are read before the builder is rebuilt from the same normalised form, so
            // they line up with it.
            List<ChannelTicketInfo> channeList = parseChannelTicket(spannableStringBuilder.toString());
            // The result is a new builder made from the plain string, so spans already on the
            // input are not carried over and callers must use the returned builder.
            spannableStringBuilder = new SpannableStringBuilder(
                    ChannelAirTicketParser.parseCompleteFormatMsg(spannableStringBuilder.toString()));
            for (int i = channeList.size() - 1; i >= 0; i--) {
                final ChannelTicketInfo info = channeList.get(i);
                final String text = "点击进入" + info.sid + "频道";
                spannableStringBuilder.replace(info.start, info.end, "{air}" + text);
                CustomImageSpan span = new CustomImageSpan(ticketDrawable, 2,
                        ResolutionUtils.convertDpToPixel(6.0F, ctx),
                        ResolutionUtils.convertDpToPixel(6.0F, ctx));
                spannableStringBuilder.setSpan(span, info.start,
                        info.start + "{air}".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Underline and click spans cover placeholder plus label; for sid 123 the label
                // 点击进入123频道 has 9 characters, so both spans run from start to start + 14.
                spannableStringBuilder.setSpan(new UnderlineSpan(), info.start, info.start + "{air}".length() + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // info is a fresh final per iteration, so each click reports its own ticket's ids.
                spannableStringBuilder.setSpan(new MyClickableSpan(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (airClickListener != null) {
                            airClickListener.onSpanClick(info.sid, info.subSid);
                        }
                    }
                }), info.start, info.start + "{air}".length() + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Input without a ticket comes back as the same object, unchanged.
        return spannableStringBuilder;
    }

    public static boolean isChannelTicketMessage(CharSequence txt) {
        return ChannelAirTicketParser.isChannelTicketMessage(txt);
    }

    /**
     * 文本内容替换任意指定的字符串
     */
    public static String replaceChannelTicketWithGivenStr(String txt, String str) {
        CharSequence txtCpy = ChannelAirTicketParser.parseCompleteFormatMsg(txt);
        Matcher matcher = ChannelAirTicketParser.AIR_TICKET_PATTERN.matcher(txtCpy);
        // str is a Matcher replacement string, so "$" and "\" in it act as group references and
        // escapes; the whole result is then trimmed.
        return matcher.replaceAll(str).trim();
    }

    /**
     * Offsets refer to the normalised text; sid and subSid are 0 when a ticket lacks them or they
     * fail to parse.
     */
    public static class ChannelTicketInfo {
        public int start;
        public int end;
        public long sid;
        public long subSid;

        public ChannelTicketInfo(int start, int end, long topSid, long subSid) {
            this.start = start;
            this.end = end;
            this.sid = topSid;
            this.subSid = subSid;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[start = ");
            sb.append(start);
            sb.append("; end = ");
            sb.append(end);
            sb.append("; sid = ");
            sb.append(sid);
            sb.append("; subSid = ");
            sb.append(subSid);
            sb.append("]");
            return sb.toString();
        }
    }

    class MyClickableSpan extends ClickableSpan {
        private View.OnClickListener mListener;

        public MyClickableSpan(View.OnClickListener listener) {
            mListener = listener;
        }

        /**
         * Keeps ClickableSpan's default drawing, such as the underline, and then replaces its
         * colour with a fixed one.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#ffda81"));
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }
    }

    /**
     * Receives the ids of the clicked ticket; either may be 0 when the ticket did not carry it.
     */
    public interface AirSpanClickListener {
        public void onSpanClick(long topSid, long subSid);
    }
}
