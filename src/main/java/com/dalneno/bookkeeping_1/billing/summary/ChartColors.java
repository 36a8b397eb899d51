/*
 * Supplies ARGB chart colors per flow direction: a ten-shade palette cycled by index, plus a
 * single default color. Every type other than INCOMING, including null, falls back to the expense
 * colors.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.FlowType;

public class ChartColors {
    static int[] incomeColors = new int[] { 0xff277652, 0xff2d895f, 0xff339d6d, 0xff3ab07a, 0xff40c488, 0xff3ec588, 0xff8bdcb7, 0xffb1e8cf,
            0xffc4eedb, 0xffd8f4e7 };
    static int[] expenseColors = new int[] { 0xff964242, 0xffae4c4c, 0xffc75757, 0xffe06262, 0xfff96d6d, 0xffee5351, 0xffe57371,0xffee9a9c,0xffffced1,0xfffebeee};
    static int incomeDefaultColor = 0xff3ec588;
    static int expenseDefaultColor = 0xfff96d6d;
    /**
     * The index wraps by modulo, so slice 12 of an income chart gets incomeColors[2].
     */
    public static int getColor(int i,FlowType flowType){
        if(flowType== FlowType.INCOMING){
            return incomeColors[i%incomeColors.length];
        }
        return expenseColors[i%expenseColors.length];
    }
    public static int getDefaultColor(FlowType flowType){
        if(flowType== FlowType.INCOMING){
            return incomeDefaultColor;
        }
        return expenseDefaultColor;
    }


}
