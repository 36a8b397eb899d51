/*
 * Week header bar that inflates cv_week_bar into itself, sets white text at 16dp converted to
 * pixels, and paints a translucent rounded rectangle behind its content.
 */
package com.dalneno.bookkeeping_1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.util.DensityUtils;
import com.haibin.calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {

    Paint paint;
    private int cornerRadius;

    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cv_week_bar , this , true);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0x64d25813);
        cornerRadius = DensityUtils.dpToPx(getContext(), 20.0f);
        setTextColor(Color.WHITE);
        setTextSize(DensityUtils.dpToPx(getContext(), 16.0f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so the rounded background sits beneath the child views,
        // which draw on top of it.
        canvas.drawRoundRect(0,0,getWidth(), getHeight(), cornerRadius, cornerRadius, paint);
        super.dispatchDraw(canvas);
    }

}
