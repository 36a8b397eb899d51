/*
 * Custom day cell for the calendar's month grid. Each cell gets a rounded background, the day
 * number, the lunar text beneath it, and a stack of rounded rows below that for the day's schemes.
 * onPreviewHook caches font heights and ascents from the library paints and from schemePaint, and
 * onDrawText lays out every line from them, so those values stay 0 until the hook has run.
 * Selected cells are filled in onDrawSelected with the library's mSelectedPaint, while other cells
 * get the translucent fill of selectedPaint in onDrawText.
 */
package com.dalneno.bookkeeping_1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalneno.bookkeeping_1.util.DensityUtils;
import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;

import java.util.List;

public class CustomMonthView extends MonthView {

    /**
     * Shared by the row background and the scheme text, so drawSchemes resets its colour for each
     * part.
     */
    private Paint schemePaint = new Paint();

    private float headerHeight, headerAscent;
    private float lunarHeight, lunarAscent;
    private float schemeHeight, schemeAscent;

    /**
     * Space between stacked scheme rows, which is also added above each row's text baseline.
     */
    private int schemeGap = 0;
    private int cornerRadius = 0;

    private Paint selectedPaint = new Paint();

    private int textGap;

    private int schemeInset = 0;

    private int schemeRadius = 0;

    public CustomMonthView(Context context){

        super(context);

        cornerRadius = DensityUtils.dpToPx(context, 4.0f);
        // Much larger than a scheme row's height, so the row backgrounds get round ends.
        schemeRadius = DensityUtils.dpToPx(context, 52.0f);
        schemeGap = DensityUtils.dpToPx(context , 2.0f);
        textGap = DensityUtils.dpToPx(context, 3.0f);
        schemeInset = DensityUtils.dpToPx(context, 5.0f);

        // Translucent fill drawn behind every cell that is not selected.
        selectedPaint.setColor(0x33d25813);

        schemePaint.setTextSize(DensityUtils.dpToPx(context, 8.0f));

        schemePaint.setColor(Color.WHITE);
        schemePaint.setAntiAlias(true);
        schemePaint.setFakeBoldText(true);
        schemePaint.setTextAlign(Paint.Align.CENTER);

    }


    @Override
    protected void onPreviewHook() {
        super.onPreviewHook();
        // Read after super.onPreviewHook() returns. These heights use bottom - top, so they include the font's
        // padding above and below the glyphs.
        Paint.FontMetrics schemeFm = mCurMonthTextPaint.getFontMetrics();
        // The day number's line height comes from mCurMonthTextPaint, even when the number is
        // drawn with another paint.
        headerHeight = schemeFm.bottom - schemeFm.top;
        headerAscent = schemeFm.ascent;

        schemeFm = mCurDayLunarTextPaint.getFontMetrics();
        lunarHeight = schemeFm.bottom - schemeFm.top;
        lunarAscent = schemeFm.ascent;

        schemeFm = schemePaint.getFontMetrics();
        schemeHeight = schemeFm.bottom - schemeFm.top;
        schemeAscent = schemeFm.ascent;
    }

    private int insetMargin;

    {
        // Runs after super(context) and before the constructor body, so getContext() is already
        // available; it insets the cell background by 1dp on every side.
        insetMargin = DensityUtils.dpToPx(getContext(), 1.0f);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Same rounded rectangle as the unselected background in onDrawText, so selection changes
        // only the fill, not the shape.
        canvas.drawRoundRect( x + insetMargin,
                y + insetMargin,
                x + mItemWidth - insetMargin,
                y + mItemHeight - insetMargin,
                cornerRadius , cornerRadius, mSelectedPaint);
        return true;
    }

    private void drawSchemes(Canvas canvas, Calendar calendar, int x, int y) {
        List<Calendar.Scheme> schemes = calendar.getSchemes();
        if (schemes == null || schemes.size() == 0) return ;
        // y is the top of the first row, and each row is schemeHeight tall with schemeGap below
        // it: with a height of 12 and a gap of 2, rows start at y, y + 14 and y + 28.
        float startBottom = y;
        // Subtracting the negative ascent puts the glyph tops at the row top, and schemeGap then
        // pushes the text down.
        float startBaseLine = startBottom - schemeAscent + schemeGap;
        float hstart = x + mItemWidth / 2;

        for (int i =  0; i < schemes.size(); ++i) {
            Calendar.Scheme scheme = schemes.get(i);

            // Reset on each pass because the text step below leaves the scheme's own colour on the
            // shared paint.
            schemePaint.setColor(0x59000000);
            canvas.drawRoundRect(x + schemeInset, startBottom, x + mItemWidth - schemeInset,
                    startBottom + schemeHeight, schemeRadius, schemeRadius, schemePaint);

            schemePaint.setColor(scheme.getShcemeColor());
            canvas.drawText(scheme.getScheme(), hstart, startBaseLine, schemePaint);
            startBottom += (schemeHeight + schemeGap);
            startBaseLine += (schemeHeight + schemeGap);
        }
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        if (!isSelected) {
            mSelectedPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect( x + insetMargin,
                    y + insetMargin,
                    x + mItemWidth - insetMargin  ,
                    y + mItemHeight  - insetMargin,
                    cornerRadius , cornerRadius, selectedPaint);
        }

        int hstart = x + mItemWidth / 2;
        // Day-number glyphs start textGap below the cell top, the lunar line starts right under
        // the day line, and the schemes start right under the lunar line.
        float dayBaseLine = y + textGap - headerAscent;
        float baseLine = y + headerHeight + textGap - lunarAscent;
        float baseScheme = y + headerHeight + textGap + lunarHeight;

        // Schemes are drawn only when calendar.isCurrentMonth() is also true.
        if (hasScheme && calendar.isCurrentMonth()) {
            // The int cast drops the fraction of the scheme start, moving it up by less than a
            // pixel.
            this.drawSchemes(canvas, calendar, x, (int) baseScheme);
        }

        // Selected cells use mSelectTextPaint and mSelectedLunarTextPaint and skip the branches below.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), hstart, dayBaseLine, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), hstart, baseLine, mSelectedLunarTextPaint);
            return ;
        }
        if (hasScheme) {
            // For the day text, today takes priority, then scheme days in the current month, and
            // otherwise the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()), hstart, dayBaseLine, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mSchemeTextPaint: this.mOtherMonthTextPaint));
            // Unlike the day number, scheme days outside the current month still use
            // mSchemeLunarTextPaint for the lunar line.
            canvas.drawText(calendar.getLunar(), hstart, baseLine, calendar.isCurrentDay() ? this.mCurDayLunarTextPaint : mSchemeLunarTextPaint);
        } else {

            canvas.drawText(String.valueOf(calendar.getDay()), hstart, dayBaseLine,
                    calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint: this.mOtherMonthTextPaint));

            canvas.drawText(calendar.getLunar(), hstart, baseLine,
                    calendar.isCurrentDay() ? this.mCurDayLunarTextPaint : (calendar.isCurrentMonth()? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint));
        }
    }


    /**
     * Left empty because scheme rows are drawn from onDrawText through drawSchemes.
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }

}
