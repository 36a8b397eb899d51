// Stand-in for the calendar library's calendar view, written for this app.
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A week bar above one month grid. The layout names the WeekBar and MonthView subclasses with the
 * week_bar_view and month_view attributes. Keeps the selected day and the marked days.
 */
public class CalendarView extends LinearLayout {

    /** Told when a day is selected. */
    public interface OnCalendarSelectListener {

        /** isClick is true for a tap and false for a scroll call. */
        void onCalendarSelect(Calendar calendar, boolean isClick);

        void onCalendarOutOfRange(Calendar calendar);
    }

    private MonthView mMonthView;
    private OnCalendarSelectListener mListener;

    /** Marked days by Calendar.toString(). */
    Map<String, Calendar> mSchemeDates = new HashMap<>();

    /** The selected day, one of the month view's grid days. */
    Calendar mSelected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = array.getString(R.styleable.CalendarView_month_view);
        String weekBarClass = array.getString(R.styleable.CalendarView_week_bar_view);
        array.recycle();
        WeekBar weekBar;
        try {
            weekBar = (WeekBar) Class.forName(weekBarClass).getConstructor(Context.class).newInstance(context);
            mMonthView = (MonthView) Class.forName(monthViewClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        mMonthView.mDelegate = this;
        addView(weekBar);
        addView(mMonthView);

        // Starts on today's month with today selected; the listener is not told.
        java.util.Calendar today = java.util.Calendar.getInstance();
        show(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    /** Adds the schemes of the given days, keyed by Calendar.toString(), and redraws. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        mSchemeDates.putAll(schemeDates);
        mMonthView.invalidate();
    }

    /** Drops the schemes of the given day and redraws. */
    public void removeSchemeDate(Calendar calendar) {
        mSchemeDates.remove(calendar.toString());
        mMonthView.invalidate();
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        select(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH), false);
    }

    /** Shows the given month (1 to 12) and selects the given day. */
    public void scrollToCalendar(int year, int month, int day) {
        select(year, month, day, false);
    }

    /** Shows and selects a day, then tells the listener. */
    void select(int year, int month, int day, boolean isClick) {
        show(year, month, day);
        if (mListener != null) {
            mListener.onCalendarSelect(mSelected, isClick);
        }
    }

    private void show(int year, int month, int day) {
        mMonthView.setMonth(year, month);
        for (Calendar calendar : mMonthView.mItems) {
            if (calendar.isCurrentMonth() && calendar.getDay() == day) {
                mSelected = calendar;
            }
        }
    }
}
