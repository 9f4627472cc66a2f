/*
 * Keeps mention ranges in step with the text through one TextWatcher. Before each change, ranges
 * after the edit are shifted and any the edit touches are dropped. On a one-char '@' insert the
 * listener is called, and after each change the colour spans are rebuilt from the ranges. Ranges
 * are plain char offsets into the current text. insertMention, getFormattedText and applySpans all
 * rely on the watcher having run for every edit, so once release removes it, ranges no longer
 * follow edits.
 */
package com.duowan.minivideo.widget.edittext;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.duowan.utils.AtTextParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Text field holding "@nick" mentions. Each mention is a range of the text with the user's id; the
 * ranges follow edits made before them and are dropped when an edit touches them. Typing '@' calls
 * the mention input listener. getFormattedText writes each mention in the marker form that
 * AtTextParser reads back.
 */
public class MentionEditText extends EditText {

    /**
     * Kept in insertion order, not sorted; getFormattedText sorts its own copy.
     */
    private final List<MentionRange> rangeList = new ArrayList<>();
    /**
     * The spans this view set, so applySpans removes only its own colour spans and leaves any
     * other spans in the text alone.
     */
    private final List<ForegroundColorSpan> mentionSpans = new ArrayList<>();
    private int mentionTextColor = Color.parseColor("#f5c400");
    private OnMentionInputListener mentionInputListener;
    /**
     * Whether rangeWatcher is attached, so release removes it only once.
     */
    private boolean watching;

    private final TextWatcher rangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // This runs before the text changes, so start, count and after still match the offsets
            // the ranges were recorded against.
            moveRanges(start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a single inserted '@' fires the listener; pasting longer text that contains
            // '@', or replacing a char with '@', does not.
            if (count == 1 && before == 0 && s.charAt(start) == '@' && mentionInputListener != null) {
                mentionInputListener.onMentionCharacterInput();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spans are rebuilt after every change because ranges may have moved or been dropped.
            applySpans();
        }
    };

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(rangeWatcher);
        watching = true;
    }

    /**
     * One mention: the text from start (the '@') to end (exclusive) names the user.
     */
    public static class MentionRange {
        /**
         * userId and uid hold the same id: the constructor sets both, and setRangeList fills
         * whichever one is 0 from the other.
         */
        public long userId;
        public long uid;
        public int start;
        public int end;

        public MentionRange() {
        }

        public MentionRange(long userId, int start, int end) {
            this.userId = userId;
            this.uid = userId;
            this.start = start;
            this.end = end;
        }
    }

    public interface OnMentionInputListener {
        void onMentionCharacterInput();
    }

    /**
     * Length limit of the field.
     */
    public static class MaxLengthFilter extends InputFilter.LengthFilter {
        /**
         * Behaves exactly like LengthFilter, with max counted in UTF-16 chars.
         */
        public MaxLengthFilter(int max) {
            super(max);
        }
    }

    public void setMentionTextColor(int color) {
        mentionTextColor = color;
        // Redrawn at once so that existing mentions take the new colour.
        applySpans();
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        mentionInputListener = listener;
    }

    public List<MentionRange> getRangeList() {
        // This returns the live list, so a caller's changes take effect without a span redraw.
        return rangeList;
    }

    /**
     * Replaces the mentions; with updateSpans the mention colour is drawn again at once.
     */
    public void setRangeList(List<MentionRange> ranges, boolean updateSpans) {
        // The input is copied first, so passing getRangeList() itself survives the clear below;
        // the range objects themselves are kept, not cloned.
        List<MentionRange> copy = ranges == null ? new ArrayList<MentionRange>() : new ArrayList<>(ranges);
        rangeList.clear();
        int length = getText() == null ? 0 : getText().length();
        for (MentionRange range : copy) {
            // Ranges that are null, empty, reversed or past the current text end are dropped, so
            // the text has to be set before the ranges.
            if (range != null && range.start >= 0 && range.end <= length && range.start < range.end) {
                // Either id field may be given, and the other is filled from it: uid 42 with
                // userId 0 becomes userId 42.
                if (range.userId == 0) {
                    range.userId = range.uid;
                }
                if (range.uid == 0) {
                    range.uid = range.userId;
                }
                rangeList.add(range);
            }
        }
        // Without updateSpans, the colour waits for the next text change or colour change.
        if (updateSpans) {
            applySpans();
        }
    }

    /**
     * Inserts the name after the '@' before the cursor (an '@' is put there first when missing) and
     * records the mention.
     */
    public void insertMention(long uid, String name) {
        Editable editable = getEditableText();
        if (editable == null || name == null) {
            return;
        }
        // getSelectionStart is -1 when there is no selection, so it is raised to 0.
        int cursor = Math.max(0, getSelectionStart());
        int end = Math.max(cursor, getSelectionEnd());
        // A selected span is replaced by the mention; this delete goes through the watcher, so
        // later ranges shift and any mention it overlaps is dropped.
        if (end > cursor) {
            editable.delete(cursor, end);
        }
        int atIndex;
        // An '@' right before the cursor, such as the one typed to open the picker, becomes the
        // mention's start.
        if (cursor > 0 && editable.charAt(cursor - 1) == '@') {
            atIndex = cursor - 1;
        } else {
            // The '@' goes in without asking for a mention again.
            OnMentionInputListener listener = mentionInputListener;
            // The listener is cleared around the insert because onTextChanged fires on exactly
            // this one-char '@' insert.
            mentionInputListener = null;
            editable.insert(cursor, "@");
            mentionInputListener = listener;
            atIndex = cursor;
            // cursor now points just after the '@' that was put in.
            cursor++;
        }
        // The watcher shifts the ranges already recorded; the new range is added after the insert,
        // so it is not shifted itself.
        editable.insert(cursor, name);
        // Example: text "hi @" with cursor 4 and name "Ann" gives range 3..7, covering "@Ann".
        rangeList.add(new MentionRange(uid, atIndex, cursor + name.length()));
        applySpans();
        // min keeps the caret inside the text if the insert came out shorter than the name.
        setSelection(Math.min(cursor + name.length(), editable.length()));
    }

    /**
     * The text with each mention written as START_MARKER nick SEPARATOR uid END_MARKER.
     */
    public String getFormattedText() {
        Editable editable = getText();
        if (editable == null) {
            return "";
        }
        String text = editable.toString();
        // Sorted by start so the text can be copied in one left-to-right pass.
        List<MentionRange> sorted = new ArrayList<>(rangeList);
        Collections.sort(sorted, new Comparator<MentionRange>() {
            @Override
            public int compare(MentionRange a, MentionRange b) {
                return a.start - b.start;
            }
        });
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (MentionRange range : sorted) {
            // A range starting before pos overlaps the previous one, and a range past the end is
            // stale; both are skipped, and their text stays plain.
            if (range.start < pos || range.end > text.length()) {
                continue;
            }
            sb.append(text, pos, range.start);
            // The nick leaves out the leading '@', and any marker or separator char in it gets a
            // backslash before it.
            String nick = text.substring(range.start + 1, range.end)
                    .replace(AtTextParser.START_MARKER, "\\" + AtTextParser.START_MARKER)
                    .replace(AtTextParser.SEPARATOR, "\\" + AtTextParser.SEPARATOR)
                    .replace(AtTextParser.END_MARKER, "\\" + AtTextParser.END_MARKER);
            // Example: range 3..7 over "hi @Ann!" with userId 42 gives "hi ", START_MARKER, "Ann",
            // SEPARATOR, "42", END_MARKER, then "!".
            sb.append(AtTextParser.START_MARKER).append(nick).append(AtTextParser.SEPARATOR)
                    .append(range.userId).append(AtTextParser.END_MARKER);
            pos = range.end;
        }
        // This appends the text after the last mention, or all of the text when there are no
        // mentions.
        sb.append(text.substring(pos));
        return sb.toString();
    }

    public void release() {
        // Nothing re-adds the watcher, so after release, ranges stop following edits and '@' no
        // longer calls back.
        if (watching) {
            removeTextChangedListener(rangeWatcher);
            watching = false;
        }
        mentionInputListener = null;
    }

    private void moveRanges(int start, int count, int after) {
        // delta is the change in length: replacing 2 chars with 5 gives +3.
        int delta = after - count;
        List<MentionRange> kept = new ArrayList<>(rangeList.size());
        for (MentionRange range : rangeList) {
            // A deletion or replacement touches a range when [start, start+count) overlaps it. A
            // pure insert touches it only when strictly inside, so typing just before the '@' or
            // just after the name keeps the mention.
            boolean touches = count > 0 ? (start < range.end && start + count > range.start)
                    : (start > range.start && start < range.end);
            if (touches) {
                continue;
            }
            // Only ranges at or after the edit shift; one ending at or before start stays put. For
            // example, inserting 2 chars at 0 moves range 3..7 to 5..9.
            if (start <= range.start) {
                range.start += delta;
                range.end += delta;
            }
            kept.add(range);
        }
        // Refilled in place, so the list returned by getRangeList stays the same instance.
        rangeList.clear();
        rangeList.addAll(kept);
    }

    private void applySpans() {
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // Old spans are removed first so that a moved or dropped range leaves no colour behind.
        for (ForegroundColorSpan span : mentionSpans) {
            editable.removeSpan(span);
        }
        mentionSpans.clear();
        for (MentionRange range : rangeList) {
            // Out-of-bounds ranges are skipped, because setSpan would throw for them.
            if (range.start >= 0 && range.end <= editable.length() && range.start < range.end) {
                ForegroundColorSpan span = new ForegroundColorSpan(mentionTextColor);
                // With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the mention does not take
                // its colour.
                editable.setSpan(span, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mentionSpans.add(span);
            }
        }
    }
}
