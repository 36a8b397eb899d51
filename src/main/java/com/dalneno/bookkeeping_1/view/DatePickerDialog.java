/*
 * Shows a year picker and a month picker side by side in an AlertDialog and reports the chosen
 * pair through OnYearSelectedListener. Both pickers are built once in the constructor. Each show()
 * wraps them in a new horizontal layout and a new dialog. OK reads both pickers' values, while
 * Cancel, back and outside touch all go to onCancel.
 */
package com.dalneno.bookkeeping_1.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Year and month picker: two NumberPickers side by side in an AlertDialog. The ranges and the
 * selection go straight into the pickers, so they may be set in any order before show().
 */
public class DatePickerDialog {
    private Context context;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private OnYearSelectedListener listener;

    public DatePickerDialog(Context context) {
        this.context = context;
        yearPicker = new NumberPicker(context);
        // The tags let code find the pickers in the dialog's view tree with findViewWithTag, as
        // AppTest.pick does.
        yearPicker.setTag("year");
        monthPicker = new NumberPicker(context);
        monthPicker.setTag("month");
    }

    public void setYearRange(int min, int max) {
        yearPicker.setMinValue(min);
        yearPicker.setMaxValue(max);
    }

    public void setMonthRange(int min, int max) {
        monthPicker.setMinValue(min);
        monthPicker.setMaxValue(max);
    }

    /**
     * Values outside the ranges are moved to the nearest end, so month 0 with range 1..12 selects 1.
     */
    public void setSelection(int year, int month) {
        // The clamp reads each picker's current bounds, so year 2030 with a range of 2000..2025
        // selects 2025.
        yearPicker.setValue(Math.max(yearPicker.getMinValue(), Math.min(yearPicker.getMaxValue(), year)));
        monthPicker.setValue(Math.max(monthPicker.getMinValue(), Math.min(monthPicker.getMaxValue(), month)));
    }

    public void setOnYearSelectedListener(OnYearSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(yearPicker);
        layout.addView(monthPicker);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are read when OK is tapped, so the listener gets whatever the
                        // user scrolled to, not what setSelection set.
                        listener.onSelected(yearPicker.getValue(), monthPicker.getValue());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With the cancel listener below, closing the dialog without OK also
                        // reaches onCancel.
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back key or a touch outside the dialog.
                        listener.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * onSelected gets the year and month as the pickers hold them. The month lies in whatever
     * range setMonthRange gave.
     */
    public interface OnYearSelectedListener {
        void onSelected(int year, int month);
        void onCancel();
    }
}
