/*
 * Shows a date chooser as a bottom sheet of three NumberPicker wheels for year, month and day,
 * with months shown as 1 to 12. A Builder gathers the style, labels, visible fields, start date
 * and range. Each call to show builds a fresh PickerDialog, fills the wheels from date, and keeps
 * month and day inside the range whenever the year or month wheel moves. On submit the wheel
 * values become a Calendar again, which is stored in date so the next show starts there, and is
 * passed to the listener.
 */
package com.duowan.minivideo.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels (the fields setType turns on) in a bottom sheet, limited to the range
 * set; submit reports the chosen date.
 */
public class DateWheelPicker {

    public interface OnSelectListener {
        void onSelected(Date date, View v);
    }

    private final Context context;
    private final PickerStyle style;
    private final OnSelectListener listener;
    private final String[] labels;
    /**
     * Only the first three entries are read, for year, month and day. A false entry hides that
     * wheel, but its value still goes into the submitted date.
     */
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    /**
     * Working copy that show starts from; it is replaced on each submit and by setDate.
     */
    private Calendar date;

    private DateWheelPicker(Builder builder) {
        context = builder.context;
        style = builder.style;
        listener = builder.listener;
        labels = builder.labels;
        type = builder.type;
        start = builder.start;
        end = builder.end;
        // Cloned so the picker never writes into the caller's Calendar; with no date it starts at
        // the current time.
        date = builder.date == null ? Calendar.getInstance() : (Calendar) builder.date.clone();
    }

    public void setDate(Calendar calendar) {
        if (calendar != null) {
            date = (Calendar) calendar.clone();
        }
    }

    public void show() {
        // The array is filled after the dialog is made. The submit lambda reads it only when
        // pressed, by which time all three wheels exist.
        final NumberPicker[] wheels = new NumberPicker[3];
        final PickerDialog sheet = new PickerDialog(context, style, () -> {
            // Cloning date keeps its time of day; only year, month and day come from the wheels,
            // with the month wheel shifted back to Calendar's zero-based months.
            Calendar chosen = (Calendar) date.clone();
            chosen.set(wheels[0].getValue(), wheels[1].getValue() - 1, wheels[2].getValue());
            date = chosen;
            if (listener != null) {
                listener.onSelected(chosen.getTime(), null);
            }
        });
        // labels and type must each hold at least three entries.
        for (int i = 0; i < 3; i++) {
            wheels[i] = sheet.addWheel(context, style, labels[i]);
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
        }
        // With no range set, the year wheel runs from 1900 to 2100.
        int startYear = start == null ? 1900 : start.get(Calendar.YEAR);
        int endYear = end == null ? 2100 : end.get(Calendar.YEAR);
        wheels[0].setMinValue(startYear);
        wheels[0].setMaxValue(endYear);
        // A year outside the range starts at the nearest end; for example, 1850 with no start
        // shows 1900.
        wheels[0].setValue(Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR))));
        wheels[1].setMinValue(1);
        wheels[1].setMaxValue(12);
        wheels[1].setValue(date.get(Calendar.MONTH) + 1);
        // Narrows month and day to the range for the shown year and to the length of the month.
        updateRange(wheels, date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        // Both year and month changes rerun the range, so moving from 31 March to February pulls
        // the day down to 28 or 29. Day changes need nothing, since the day bounds depend only on
        // year and month.
        NumberPicker.OnValueChangeListener monthChanged = (picker, oldVal, newVal) -> updateRange(wheels, wheels[1].getValue(), wheels[2].getValue());
        wheels[0].setOnValueChangedListener(monthChanged);
        wheels[1].setOnValueChangedListener(monthChanged);
        sheet.show();
    }

    /**
     * Sets the day wheel to run from 1 to the length of the displayed month and clamps day into
     * it; February 2021 gives 28, so day 31 becomes 28. clear() drops the time fields so only the
     * date takes part.
     */
    private static void updateDays(NumberPicker[] wheels, int day) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setMinValue(1);
        wheels[2].setMaxValue(days);
        wheels[2].setValue(Math.max(1, Math.min(days, day)));
    }

    /**
     * Month bounds come from start and end only when the shown year equals their year, and day
     * bounds only when the month matches as well. With start at 15 March 2020 and year 2020,
     * months run 3 to 12 and a requested month 2 becomes 3. March has 31 days, so days run 15 to
     * 31 and a day of 10 becomes 15.
     */
    private void updateRange(NumberPicker[] wheels, int month, int day) {
        int year = wheels[0].getValue();
        boolean atStart = start != null && year == start.get(Calendar.YEAR);
        boolean atEnd = end != null && year == end.get(Calendar.YEAR);
        int minMonth = atStart ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = atEnd ? end.get(Calendar.MONTH) + 1 : 12;
        wheels[1].setMinValue(minMonth);
        wheels[1].setMaxValue(maxMonth);
        wheels[1].setValue(Math.max(minMonth, Math.min(maxMonth, month)));
        // Must run after the month is clamped, because the month length is read from the month
        // wheel.
        updateDays(wheels, day);
        int m = wheels[1].getValue();
        int minDay = atStart && m == minMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // The end day is capped by the month length already set, so an end date never widens the
        // wheel past the month's days.
        int maxDay = atEnd && m == maxMonth ? Math.min(wheels[2].getMaxValue(), end.get(Calendar.DAY_OF_MONTH)) : wheels[2].getMaxValue();
        int current = wheels[2].getValue();
        wheels[2].setMinValue(minDay);
        wheels[2].setMaxValue(maxDay);
        wheels[2].setValue(Math.max(minDay, Math.min(maxDay, current)));
    }

    public static class Builder {
        private final Context context;
        private final OnSelectListener listener;
        private final PickerStyle style = new PickerStyle();
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"", "", "", "", "", ""};
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setButtonTextSize(int size) {
            style.buttonTextSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            style.contentTextSize = size;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            style.cyclic = cyclic;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * start and end are kept as given and read when show runs; either may be null to leave
         * that side open.
         */
        public Builder setRangeDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /**
         * Only the year, month and day labels are used; each non-empty one is shown after its
         * wheel.
         */
        public Builder setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        public Builder setCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDialogMode(boolean dialogMode) {
            return this;
        }

        public DateWheelPicker build() {
            return new DateWheelPicker(this);
        }
    }
}
