/*
 * Draws a donut-style pie chart with a leader line and text label for each slice and a text in the
 * middle, and lets the user spin it by dragging. setDrawList stores the slices, preformats their
 * labels and turns the share left over after the shown slices into one grey remainder slice.
 * onDraw walks the slices from the current rotation, with each drawSlice returning the angle where
 * the next slice starts, draws the remainder last and paints a white disc over the centre. Touch
 * handling only changes rotation and invalidates. All drawing steps share one Paint, so each step
 * sets its own color and text size before it draws.
 */
package com.dalneno.bookkeeping_1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.bookkeeping_1.util.DensityUtils;

import java.util.List;

public class PieChart extends View {
    /**
     * 旋转角度
     */
    private float rotation = 0;
    
    private Paint paint;
    
    /**
     * 饼图直径占总高度的比例
     */
    private float radiusRatio = 0.8f;

    /**
     * 中心文本
     */
    private String centerText = "";
    private float centerTextWidth;
    private float centerTextHeight;
    private float centerTextAscent = 0f;
    private float centerTextSize = 32;
    private int centerTextColor = 0xFFF96D6D;

    /**
     * Built by setDrawList with a share of 1 minus the sum of slices above minPercent; null when
     * that share is not positive.
     */
    private PieSlice remainderSlice;
    private float labelTextSize = 32;
    private float labelTextHeight = 0;
    private float labelTextAscent = 0;
    private float labelGap = 0;
    private float labelPadding = 0;
    /**
     * Slices at or below this share (2%) are not drawn on their own; their share ends up in the
     * remainder slice.
     */
    private float minPercent = 0.02f;
    private String otherLabel = "其他";
    private int otherColor = 0xFFC8C8C8;

    private List<PieSlice> slices;

    //点击时画面以及触点的角度，x为正方向
    private float rotationAtTouch = 0;
    /**
     * Finger angle at ACTION_DOWN in whole degrees 0..359, growing clockwise on screen because y
     * grows downward.
     */
    private float touchDownAngle = 0;

    String labelFormat = "%s %.2f%%";

    public PieChart(Context context) {
        super(context);
        initPaint();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * size is in dip and converted to pixels here, and width, height and ascent are measured once
     * so drawCenterText does no measuring; nothing is invalidated, so the change shows on the next
     * redraw.
     */
    public void setCenterText(String centerText, int size, int color) {
        this.centerText = centerText;
        centerTextColor = color;
        centerTextSize = DensityUtils.dip2px(getContext(), size);
        paint.setTextSize(centerTextSize);
        centerTextWidth = paint.measureText(centerText);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        centerTextHeight = metrics.descent - metrics.ascent;
        centerTextAscent = metrics.ascent;
    }

    /**
     * textSize is used as pixels directly, unlike setCenterText, which converts from dip. Each label
     * is preformatted here: name "Food" with percent 0.125 gives "Food 12.50%". A null list leaves
     * the previous slices in place; a list given redraws the chart.
     */
    public void setDrawList(List<PieSlice> list, int textSize) {
        if (list == null) {
            return;
        }

        labelTextSize = textSize;
        slices = list;
        paint.setTextSize(labelTextSize);
        Paint.FontMetrics paintMetrics = paint.getFontMetrics();
        labelTextHeight = paintMetrics.descent - paintMetrics.ascent;
        labelTextAscent = paintMetrics.ascent;
        // The gap between the line's elbow and the label equals the text size in pixels.
        labelGap = labelTextSize;
        labelPadding = 10;
        float shownTotal = 0;

        for (int i = 0; i < list.size(); i++) {
            PieSlice slice = list.get(i);
            slice.labelText = String.format(labelFormat, slice.name, slice.percent * 100);
            slice.labelWidth = paint.measureText(slice.labelText);

            // Only slices above minPercent count toward the shown total; the rest feed the
            // remainder below.
            if (slice.percent > minPercent) {
                shownTotal += slice.percent;
            }
        }

        //对于小于一定比例的值，转换为“其他”来展示
        float remainder = 1 - shownTotal;
        // Example: shares 0.7, 0.28, 0.015 and 0.005 give a shown total of 0.98 and a remainder of
        // about 0.02, labelled "其他 2.00%".
        if (remainder > 0) {
            remainderSlice = new PieSlice();
            remainderSlice.color = otherColor;
            remainderSlice.name = otherLabel;
            remainderSlice.percent = remainder;
            remainderSlice.labelText = String.format(labelFormat, remainderSlice.name ,remainderSlice.percent * 100);
            remainderSlice.labelWidth = paint.measureText(remainderSlice.labelText);
        }else{
            remainderSlice = null;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are used as given, so with wrap_content the chart takes all the space its
        // parent offers.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2, centerY = getHeight() / 2;
        // The diameter is 80% of the height, e.g. a 500 px tall view gives a radius of 200 px.
        int radius = (int) (getHeight() * radiusRatio) / 2;

        if (slices == null || slices.size() == 0) {
            return;
        }
        float startAngle = rotation;

        for (int i = 0; i < slices.size(); i++) {
            PieSlice slice = slices.get(i);
            // Drawing stops at the first small slice, so only a list sorted largest first draws
            // exactly the slices counted in the shown total.
            if (slice.percent <= minPercent) {
                break;
            }
            startAngle = drawSlice(canvas, startAngle, slice, centerX, centerY, radius);
        }

        if(remainderSlice != null){
            drawSlice(canvas, startAngle, remainderSlice, centerX, centerY, radius);
        }

        // A white disc of 65% of the radius covers the inner part of every wedge and leaves a
        // ring; the centre text is drawn after it so it stays visible.
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(centerX, centerY, radius * 0.65F, paint);

        drawCenterText(canvas, centerX, centerY);
    }

    private float drawSlice(final Canvas canvas, float startAngle, final PieSlice slice, int centerX, int centerY, int radius) {
        // A share of 0.25 sweeps 90 degrees; the translucent white 2 degree wedge drawn next marks
        // the slice's start edge.
        float sweepAngle = slice.percent * 360;
        paint.setColor(slice.color);
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, startAngle, sweepAngle, true, paint);
        paint.setColor(0x66FFFFFF);
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, startAngle, 2, true, paint);

        float endAngle = startAngle + sweepAngle;
        drawLabel(slice, canvas, centerX, centerY, radius, startAngle, endAngle, slice.color);

        return endAngle;
    }

    private void drawLabel(final PieSlice slice, Canvas canvas, int centerX, int centerY, int radius, float startAngle, float targetAngle, int color) {
        // rotation only grows across gestures, so angles can pass 360 but are never negative, and
        // the modulo keeps them in 0..360.
        float midAngle = ((targetAngle - startAngle) / 2) + startAngle;

        float normalizedMidAngle = midAngle % 360;

        // The dot sits just outside the ring at 1.04 radius; the leader runs from there to 1.2
        // radius, then horizontally for the label width plus the gap.
        float x1 = (float) (Math.cos((normalizedMidAngle / 180) * Math.PI) * (radius * 1.04f));
        float y1 = (float) (Math.sin((normalizedMidAngle / 180) * Math.PI) * (radius * 1.04f));

        float x2 = (float) (Math.cos((normalizedMidAngle / 180) * Math.PI) * (radius * 1.2f));
        float y2 = (float) (Math.sin((normalizedMidAngle / 180) * Math.PI) * (radius * 1.2f));

        paint.setColor(color);
        canvas.drawCircle(centerX + x1, centerY + y1, radius * 0.02f, paint);
        canvas.drawLine(centerX + x1, centerY + y1, centerX + x2, centerY + y2, paint);

        float labelDirection = getLabelDirection(normalizedMidAngle);
        canvas.drawLine(centerX + x2, centerY + y2, centerX + x2 + (slice.labelWidth + labelGap) * labelDirection,
                centerY + y2, paint);

        paint.setColor(0xFF292929);

        // Labels in the upper half (180..360) hang below the horizontal line and labels in the
        // lower half sit above it; left-side labels start labelWidth plus labelGap left of the
        // elbow so they end next to it.
        if (normalizedMidAngle >= 270 && normalizedMidAngle < 360) {
            paint.setTextSize(labelTextSize);
            canvas.drawText(slice.labelText, centerX + x2 + labelGap, centerY + y2 - labelTextAscent + labelPadding, paint);
        } else if (normalizedMidAngle >= 0 && normalizedMidAngle <= 90) {
            paint.setTextSize(labelTextSize);
            canvas.drawText(slice.labelText, centerX + x2 + labelGap, centerY + y2 - labelTextAscent - labelTextHeight - labelPadding, paint);
        } else if (normalizedMidAngle >= 90 && normalizedMidAngle <= 180) {
            paint.setTextSize(labelTextSize);
            canvas.drawText(slice.labelText, centerX + x2 - slice.labelWidth - labelGap, centerY + y2 - labelTextAscent - labelTextHeight - labelPadding, paint);
        } else if (normalizedMidAngle > 180 && normalizedMidAngle < 270) {
            paint.setTextSize(labelTextSize);
            canvas.drawText(slice.labelText, centerX + x2 - slice.labelWidth - labelGap, centerY + y2 - labelTextAscent + labelPadding, paint);
        }
    }

    private void drawCenterText(Canvas canvas, int centerX, int centerY) {
        paint.setColor(centerTextColor);
        paint.setTextSize(centerTextSize);
        // Font ascent is negative, so subtracting it puts the baseline such that the text box is
        // centred vertically on centerY.
        canvas.drawText(centerText, centerX - (centerTextWidth / 2), centerY - (centerTextHeight / 2) - centerTextAscent, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only a press whose x lies within the pie's horizontal span starts a drag;
                // returning false on ACTION_DOWN means this view gets no further events of that
                // gesture.
                int radius = (int) (getHeight() * radiusRatio) / 2;
                if (event.getX() > getWidth() / 2 + radius || event.getX() < getWidth() / 2 - radius) {
                    return false;
                }
                rotationAtTouch = rotation;
                touchDownAngle = getAngle(event);
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_MOVE:
                float curDegree = getAngle(event);

                // Example: pressing at 350 degrees and moving to 10 gives (10 - 350 + 360) % 360 =
                // 20, so the chart turns 20 degrees from where it was at the press.
                float rotateAngle = (curDegree - touchDownAngle + 360) % 360;
                rotation = rotationAtTouch + rotateAngle;
                invalidate();
                break;
        }

        return true;
    }

    /**
     * asin yields -90..90, which covers the right half; the left half is mirrored with 180 -
     * alpha, then +360 and %360 bring the result to 0..359. Example: straight above the centre
     * gives -90, which becomes 270. A touch exactly at the centre gives 0/0 = NaN, which the int
     * cast turns into 0.
     */
    private float getAngle(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2;
        float dy = event.getY() - getHeight() / 2;
        float hypotenuse = (float) Math.sqrt((dx * dx + dy * dy));
        // 角度取整
        int alpha = (int) (Math.asin(dy / hypotenuse) / Math.PI * 180);

        if (dx < 0) {
            alpha = 180 - alpha;
        }

        alpha += 360;
        alpha %= 360;

        return alpha;
    }

    /**
     * Labels with a mid angle strictly between 90 and 270 (left half) extend leftward.
     */
    private int getLabelDirection(float degree) {
        if ((degree > 90 && degree < 270)) {
            return -1;
        }
        return 1;
    }

    /**
     * percent is a fraction of the whole, 0..1; labelText and labelWidth are filled in by
     * setDrawList.
     */
    public static class PieSlice {
        public String name;
        public float percent;
        public int color;
        float labelWidth;
        String labelText;
    }
}
