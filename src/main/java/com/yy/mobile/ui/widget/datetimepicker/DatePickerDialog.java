/*
 * Wraps the platform date picker dialog. Every click on the given view builds and shows a new
 * platform dialog, opened on the current date and limited to whole calendar years. The chosen date
 * reaches the listener with the month moved from the platform's 0-11 to 1-12. The Activity and the
 * year bounds are fixed when the click listener is set.
 */
package com.yy.mobile.ui.widget.datetimepicker;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Opens a date picker when a view is clicked and hands the chosen date to a listener, with the
 * month counted from 1.<br>
 * 日期选择
 */
public class DatePickerDialog {

    /**
     * Receives the chosen date; month is 1-12.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datepicker, int year, int month, int day);
    }

    /**
     * Makes a click on the view open the picker, on today's date, limited to the years
     * [minYear, maxYear].
     */
    public void setDateOnClickListener(final OnDateSetListener listener, final Activity activity, View view,
                                       final int minYear, final int maxYear) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog, so it always opens on today, not on the last
                // chosen date.
                show(listener, activity, minYear, maxYear);
            }
        });
    }

    private void show(final OnDateSetListener listener, Activity activity, int minYear, int maxYear) {
        // A missing or finishing Activity can't host a dialog, so the click does nothing then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (listener != null) {
                            // Platform months run 0-11, so adding 1 turns 11 into December as 12.
                            listener.onDateSet(DatePickerDialog.this, year, month + 1, dayOfMonth);
                        }
                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar min = Calendar.getInstance();
        min.set(minYear, Calendar.JANUARY, 1, 0, 0, 0);
        Calendar max = Calendar.getInstance();
        max.set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59);
        // A bound is applied only when the current moment lies on its allowed side; if minYear is
        // later than now, no lower limit is set at all.
        if (min.getTimeInMillis() < now.getTimeInMillis()) {
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        }
        if (max.getTimeInMillis() > now.getTimeInMillis()) {
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        }
        dialog.show();
    }
}
