/*
 * Shows a dialog with a 0–23 hour picker that starts at the current hour. On confirm it joins the
 * picked hour to refDate, turns both that and the current time into timestamps with the same
 * parser, and compares them. A future hour only shows a toast, while any other hour is written to
 * the TextView as two digits.
 */
package com.duowan.minivideo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.yy.mobile.util.TimeUtils;

/**
 * 时间选择器
 */
public final class HourPickerDialog {

    public static void showHourPickerDialog(final Context context, final TextView textView, final String refDate) {

        final NumberPicker picker = new NumberPicker(context);
        // Pads the displayed value to two digits so the wheel shows 00 to 23, matching the text
        // later written to the TextView.
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String tmpStr = String.valueOf(value);
                if (value < 10) {
                    tmpStr = "0" + tmpStr;
                }
                return tmpStr;
            }
        });

        int curHour = TimeUtils.getHourOf24HClock(System.currentTimeMillis());
        picker.setMinValue(0);
        picker.setMaxValue(23);
        picker.setValue(curHour);

        new AlertDialog.Builder(context)
                .setTitle("设置时间（单位小时）")
                .setView(picker)
                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The current time is formatted and then reparsed by the same method as
                        // the picked time, so both timestamps are compared on the same basis.
                        long curMillSec = ShenquUtils.parseHourTimestamp(TimeUtils.getFormatTimeString(System.currentTimeMillis(), "year-mon-day hour:min:sec"));

                        String pickedTime = String.valueOf(picker.getValue());
                        // getValue is the raw int, so it is padded again here to keep the
                        // "HH:00:00" shape and the two-digit TextView text.
                        if (picker.getValue() < 10) {
                            pickedTime = "0" + pickedTime;
                        }

                        long pickedMillSec = ShenquUtils.parseHourTimestamp(refDate + " " + pickedTime + ":00:00");

                        // An equal timestamp counts as valid, so picking the current hour on the
                        // current day is accepted.
                        if (pickedMillSec > curMillSec) {
                            Toast.makeText(context, context.getString(R.string.str_set_invalid_date), Toast.LENGTH_SHORT).show();
                        } else {
                            textView.setText(pickedTime);
                        }
                    }
                })
                .create()
                .show();
    }
}
