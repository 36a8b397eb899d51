/*
 * Draws a vertical bar chart in which each entry gets an equal-width slot, a pale full-height bar,
 * a bar scaled against the largest value, and a label under the axis. setDrawList is the entry
 * point. It measures font metrics and text widths into the view's fields and into each BarEntry,
 * finds the largest value and its index, and then requests a redraw. onDraw reads only those
 * cached measurements, so size changes reach the layout only after setDrawList runs again. Only
 * the entry holding the largest value also gets its formatted amount drawn above its bar.
 */
package com.dalneno.bookkeeping_1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class BarChart extends View {

    /**
     * Held by reference; setDrawList writes valueText and the two widths into these same entry
     * objects.
     */
    List<BarEntry> entries;
    Paint paint;
    private float labelSize = 32;
    private float labelHeight = 0;
    private float labelAscent = 0;

    private float valueSize = 10;
    private float valueHeight = 0;
    private float valueAscent = 0;

    private int barColor = Color.BLUE;
    private int axisColor = 0xffF7F7F7;
    private int labelColor = Color.BLACK;

    /**
     * Largest value from the last setDrawList, used as the 100% bar height; it stays 0 when no
     * value is above 0.
     */
    private float maxValue = 0;
    /**
     * Index of the first entry holding maxValue, because a later equal value does not pass the
     * strict comparison.
     */
    private int maxIndex = 0;

    private int labelPeriod = 1;
    /**
     * Applied with String.format to each value, so 12.34f becomes the ￥ sign followed by 12.3.
     */
    String valueFormat = "￥%.1f";

    public BarChart(Context context) {
        super(context);
        initPaint();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * 设置value的字体大小
     * @param size size
     */
    public void setValueFontSize(float size){
        // Text is drawn at the new size right away, but valueHeight and the measured widths change
        // only when setDrawList runs again.
        valueSize = size;
    }

    /**
     * 设置labelSize
     * @param size size
     */
    public void setLabelSize(float size){
        // setDrawList overwrites this with its own labelSize argument, so the value lasts only
        // until the next setDrawList call.
        labelSize = size;
    }

    /**
     * 设置几个label显示一次
     * @param period period
     */
    public void setLabelShowPeriod(int period){
        // A period of 0 makes the modulo in drawBarAndLabel throw ArithmeticException during
        // drawing.
        labelPeriod = period;
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 设置label颜色
     * @param color color
     */
    public void setLabelColor(int color){
        this.labelColor = color;
    }

    public void setBarColor(int color){
        this.barColor = color;
    }

    /**
     *  调用这个方法设置柱子条目。
     * @param entries 数据
     * @param labelSize labelSize
     */
    public void setDrawList(List<BarEntry> entries, int labelSize){

        this.labelSize = labelSize;
        this.entries = entries;

        //测量text height 和 属性
        paint.setTextSize(this.labelSize);
        Paint.FontMetrics labelFm = paint.getFontMetrics();
        labelHeight = labelFm.descent - labelFm.ascent;
        labelAscent = labelFm.ascent;

        paint.setTextSize(this.valueSize);
        Paint.FontMetrics valueFm = paint.getFontMetrics();
        valueHeight = valueFm.descent - valueFm.ascent;
        valueAscent = valueFm.ascent;

        // Reset before the null check so that a null list leaves no stale index; onDraw draws
        // nothing for a null list.
        maxIndex = 0;
        if(entries == null){
            return;
        }

        //测量text width
        float max = 0;
        for(int i = 0 ; i < entries.size(); ++i){
            BarEntry entry = entries.get(i);

            paint.setTextSize(this.labelSize);
            entry.labelWidth = paint.measureText(entry.label);

            paint.setTextSize(this.valueSize);
            // Formatted once here and cached, so drawing does no formatting.
            entry.valueText = String.format(valueFormat, entry.value);
            entry.valueTextWidth = paint.measureText(entry.valueText);

            // The comparison is strict, so values at or below 0 never become the maximum and ties
            // keep the earliest index.
            if(entry.value > max){
                max = entry.value;
                maxIndex = i;
            }
        }
        this.maxValue = max;
        // Only a redraw is requested, because onMeasure does not depend on the entries.
        invalidate();
    }

    public static class BarEntry{
        public float value;
        public String label;
        String valueText;
        float labelWidth;
        float valueTextWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever the mode, so under wrap_content the view fills the size
        // the parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if( entries == null || entries.size() == 0 ) return;
        // The subtraction and division are on ints, so the slot width is rounded down: 1000 px
        // with no padding and 7 entries gives 142, leaving 6 px unused on the right.
        float slotWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / entries.size();

        // draw axis
        paint.setColor(this.axisColor);
        paint.setStrokeWidth(5);
        // The gap is 2.5% of the content height between the axis and the label area; drawBar and
        // drawBarAndLabel recompute it the same way, so bars end on this line.
        float barMarginTop = (getHeight() - getPaddingBottom() - getPaddingTop()) * 0.025f;
        float axisY = getHeight() - getPaddingBottom() - labelHeight - barMarginTop;
        canvas.drawLine(getPaddingLeft(),axisY, getWidth() - getPaddingRight(), axisY, paint);

        //draw bar
        for(int i = 0; i < entries.size(); ++i){
            BarEntry entry = entries.get(i);
            // Pale bars for all slots are drawn first, so each coloured bar and the value text are
            // drawn over them.
            drawBar(canvas, entry, i, slotWidth);
        }

        //draw label & baseline
        for(int i = 0; i < entries.size(); ++i){
            BarEntry entry = entries.get(i);
            drawBarAndLabel(canvas, entry, i, slotWidth);
            onBarDrawn();
        }
    }

    private void onBarDrawn(){
    }

    //绘制柱子
    private void drawBar(Canvas canvas, BarEntry entry, int i, float slotWidth){
        // Top of the label area; bars stand barMarginTop above it. Example: height 500, no padding
        // and labelHeight 40 give a baseline of 460, a margin of 12.5 and a bar bottom of 447.5.
        float baseline = getHeight() - getPaddingBottom() - labelHeight;
        float hstart = getPaddingLeft() + i * slotWidth + slotWidth / 2;
        float barMarginTop = (getHeight() - getPaddingBottom() - getPaddingTop()) * 0.025f;
        float bottom = baseline  - barMarginTop;
        paint.setColor(this.axisColor);
        // Drawn in axisColor across the full content height, half a slot wide and centred, so it
        // marks the slot's 100% height behind the value bar.
        canvas.drawRect(hstart - slotWidth / 4, getPaddingTop(),  hstart + slotWidth / 4, bottom, paint);
    }

    //绘制底部label和金额
    private void drawBarAndLabel(Canvas canvas, BarEntry entry, int i, float slotWidth) {

        float baseline = getHeight() - getPaddingBottom() - labelHeight;
        float hstart = getPaddingLeft() + i * slotWidth + slotWidth / 2;
        float barMarginTop = (getHeight() - getPaddingBottom() - getPaddingTop()) * 0.025f;

        paint.setColor(labelColor);
        paint.setTextSize(labelSize);

        // Index 0 always gets a label, then every labelPeriod-th index after it: with a period of
        // 5 these are indices 0, 4, 9, 14 and so on.
        if( (i + 1) %labelPeriod == 0 || i == 0 ){
            // Subtracting the negative ascent puts the top of the glyphs at the top edge of the
            // label area.
            canvas.drawText(entry.label,  hstart - entry.labelWidth / 2, baseline - labelAscent, paint);
        }

        // Zero and negative values get only a label, which also keeps a maxValue of 0 from
        // reaching the division below.
        if(entry.value < 0.0001){ //金额为0
            return;
        }

        float bottom = baseline - barMarginTop;
        // Height is proportional to value over maxValue: bottom 447.5, top padding 0, value 50 and
        // max 200 give a top of about 335.6, and the max entry reaches the top padding.
        float top = bottom - (bottom - getPaddingTop()) * entry.value / maxValue;

        paint.setColor(barColor);

        canvas.drawRect(hstart - slotWidth / 4, top,  hstart + slotWidth / 4, bottom, paint);
        if(maxIndex == i){
            paint.setTextSize(this.valueSize);
            // The bar top minus the text height minus the ascent equals the bar top minus the
            // descent, so the text's bottom sits on the bar top, raised by a further 2% of the
            // content height.
            float valueTextBaseLine = top - valueHeight - valueAscent - (getHeight() - getPaddingBottom() - getPaddingTop())* 0.02f;
            canvas.drawText(entry.valueText,  hstart - entry.valueTextWidth / 2,  valueTextBaseLine  , paint);
        }

    }


}
