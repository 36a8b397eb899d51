// Stand-in for the calendar library's month grid, written for this app.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the shown month as 6 rows of 7 days, Sunday first. Days of the neighbour months fill the
 * first and last rows. A subclass draws each cell through the onDraw hooks.
 */
public abstract class MonthView extends View {

    protected int mItemWidth;
    protected int mItemHeight;

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    /** Set by CalendarView, which keeps the selected day and the scheme map. */
    CalendarView mDelegate;

    /** The 42 days on screen. */
    List<Calendar> mItems = new ArrayList<>();

    private boolean mPrepared;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        float lunarSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getResources().getDisplayMetrics());
        initPaint(mCurMonthTextPaint, 0xFF333333, textSize);
        initPaint(mOtherMonthTextPaint, 0xFFCCCCCC, textSize);
        initPaint(mSchemeTextPaint, 0xFF333333, textSize);
        initPaint(mSelectTextPaint, 0xFFFFFFFF, textSize);
        initPaint(mCurDayTextPaint, 0xFFD25813, textSize);
        initPaint(mCurMonthLunarTextPaint, 0xFF666666, lunarSize);
        initPaint(mOtherMonthLunarTextPaint, 0xFFCCCCCC, lunarSize);
        initPaint(mSchemeLunarTextPaint, 0xFF666666, lunarSize);
        initPaint(mSelectedLunarTextPaint, 0xFFFFFFFF, lunarSize);
        initPaint(mCurDayLunarTextPaint, 0xFFD25813, lunarSize);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFFD25813);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
    }

    private void initPaint(Paint paint, int color, float textSize) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(textSize);
    }

    /**
     * Called once, before the first draw, after the paints are set. A subclass reads the paints
     * here, since its own fields are not yet set while this constructor runs.
     */
    protected void onPreviewHook() {
    }

    /** Draws the selected day's background. Returns true to go on and draw its schemes. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the schemes of a day that has some. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the texts of every day. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Fills the grid with the days around the given month (1 to 12). */
    void setMonth(int year, int month) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        // DAY_OF_WEEK is 1 for Sunday, so this steps back to the Sunday of the first row.
        date.add(java.util.Calendar.DAY_OF_MONTH, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        mItems.clear();
        for (int i = 0; i < 42; i++) {
            Calendar calendar = new Calendar();
            calendar.setYear(date.get(java.util.Calendar.YEAR));
            calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setCurrentMonth(calendar.getYear() == year && calendar.getMonth() == month);
            calendar.setCurrentDay(calendar.getYear() == today.get(java.util.Calendar.YEAR)
                    && calendar.getMonth() == today.get(java.util.Calendar.MONTH) + 1
                    && calendar.getDay() == today.get(java.util.Calendar.DAY_OF_MONTH));
            mItems.add(calendar);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        setMeasuredDimension(width, 6 * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mPrepared) {
            mPrepared = true;
            onPreviewHook();
        }
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            Calendar marked = mDelegate.mSchemeDates.get(calendar.toString());
            calendar.setSchemes(marked == null ? null : marked.getSchemes());
            boolean hasScheme = calendar.getSchemes() != null && calendar.getSchemes().size() > 0;
            boolean isSelected = calendar == mDelegate.mSelected;
            if (isSelected) {
                if (onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme) {
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** A tap selects the day under the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) event.getX() / mItemWidth;
            int row = (int) event.getY() / mItemHeight;
            if (column < 7 && row < 6) {
                Calendar calendar = mItems.get(row * 7 + column);
                mDelegate.select(calendar.getYear(), calendar.getMonth(), calendar.getDay(), true);
            }
        }
        return true;
    }
}
