package com.dalneno.bookkeeping_1.bean;

/**
 * month (1 to 12) and day (of the month) place the slice in time; ratio is this slice's share.
 */
public class ChartSlice {
    public int month;
    public int day;

    /**
     * 该项所占比
     */
    public float ratio;
}
