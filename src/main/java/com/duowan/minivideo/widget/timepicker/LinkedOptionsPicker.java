/*
 * Shows a two-column chooser in a bottom sheet. The first wheel lists ProvinceBean names, and the
 * second lists the strings at the same index in the second list. Each wheel's value is an index,
 * with names drawn through displayed values, so the indexes go straight to the listener on submit.
 * setPicker must supply the data before show, and changing the first wheel refills the second and
 * resets it to its first entry. The submitted indexes are kept, so a later show opens on them.
 */
package com.duowan.minivideo.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Two linked wheels (a province, then the cities of that province) in a bottom sheet; submit
 * reports the chosen indexes.
 */
public class LinkedOptionsPicker {

    public interface OnSelectListener {
        void onSelected(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final PickerStyle style;
    private final OnSelectListener listener;
    private final String[] labels;
    /**
     * secondOptions is looked up by the index of firstOptions; a missing or empty inner list gives
     * a single blank entry.
     */
    private List<ProvinceBean> firstOptions;
    private List<? extends List<String>> secondOptions;
    /**
     * The indexes show opens on; out-of-range values are clamped, not rejected.
     */
    private int option1;
    private int option2;

    private LinkedOptionsPicker(Builder builder) {
        context = builder.context;
        style = builder.style;
        listener = builder.listener;
        labels = builder.labels;
        option1 = builder.option1;
        option2 = builder.option2;
    }

    public void setPicker(List<ProvinceBean> options1, List<? extends List<String>> options2) {
        firstOptions = options1;
        secondOptions = options2;
    }

    public void setSelectOptions(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
    }

    public void show() {
        // Without first-column data nothing is shown and the listener is never called.
        if (firstOptions == null || firstOptions.isEmpty()) {
            return;
        }
        final NumberPicker[] wheels = new NumberPicker[2];
        final PickerDialog sheet = new PickerDialog(context, style, () -> {
            option1 = wheels[0].getValue();
            option2 = wheels[1].getValue();
            if (listener != null) {
                // The third index is always 0 and the view is null, since only two wheels exist.
                listener.onSelected(option1, option2, 0, null);
            }
        });
        // Only the first two labels are used, so labels must hold at least two entries.
        wheels[0] = sheet.addWheel(context, style, labels[0]);
        wheels[1] = sheet.addWheel(context, style, labels[1]);
        String[] names = new String[firstOptions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = firstOptions.get(i).getName();
        }
        // An option1 of 7 with 5 names opens on index 4.
        setValues(wheels[0], names, clamp(option1, names.length));
        fillSecond(wheels[1], wheels[0].getValue(), option2);
        // The second column restarts at index 0 for a new first choice, since the old index may
        // not exist in the new list.
        wheels[0].setOnValueChangedListener((picker, oldVal, newVal) -> fillSecond(wheels[1], newVal, 0));
        sheet.show();
    }

    private void fillSecond(NumberPicker wheel, int first, int selected) {
        // A first index with no matching inner list, or no second data at all, falls back to the
        // blank entry below.
        List<String> items = secondOptions == null || first >= secondOptions.size() ? null : secondOptions.get(first);
        // At least one value is needed so the range 0 to length minus one stays valid.
        String[] values = items == null || items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        setValues(wheel, values, clamp(selected, values.length));
    }

    private static void setValues(NumberPicker wheel, String[] values, int selected) {
        // Clearing the old labels first keeps NumberPicker from checking or drawing them against
        // the new range, which can fail when the new list is longer than the old one.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(selected);
    }

    /**
     * Keeps value within 0 to size minus 1; clamp(-2, 3) is 0 and clamp(9, 3) is 2.
     */
    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(value, size - 1));
    }

    public static class Builder {
        private final Context context;
        private final OnSelectListener listener;
        private final PickerStyle style = new PickerStyle();
        private String[] labels = {"", "", ""};
        private int option1;
        private int option2;

        public Builder(Context context, OnSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setContentTextSize(int size) {
            style.contentTextSize = size;
            return this;
        }

        public Builder setDividerColor(int color) {
            style.dividerColor = color;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            this.option1 = option1;
            this.option2 = option2;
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

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCenterTextColor(int color) {
            style.centerTextColor = color;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            style.cyclic = cyclic;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        public Builder setOutsideColor(int color) {
            style.outsideColor = color;
            return this;
        }

        public LinkedOptionsPicker build() {
            return new LinkedOptionsPicker(this);
        }
    }
}
