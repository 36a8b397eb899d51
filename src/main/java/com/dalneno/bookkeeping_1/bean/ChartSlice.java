package com.dalneno.bookkeeping_1.bean;

/**
 * labelRes and colorRes are resource ids; ratio is this slice's share.
 */
public class ChartSlice {
    public int labelRes;
    public int colorRes;

    /**
     * 该项所占比
     */
    public float ratio;
}
