/*
 * Chart report for one flow type and period: time slices for the chart, a per-category breakdown,
 * and a total that the caller sets and getTotalText formats.
 */
package com.dalneno.bookkeeping_1.bean;

import com.dalneno.bookkeeping_1.billing.summary.BillingStatistics;
import com.dalneno.bookkeeping_1.util.AmountUtils;

import java.util.List;

public class Report {
    /**
     * 报表类型
     */
    public FlowType flowType;

    /**
     * 报表周期
     */
    public BillingStatistics.Period period;

    public List<ChartSlice> slices;
    public List<ProportionItem> categories;
    private float total;


    public float getTotal() {
        return total;
    }
    public String getTotalText() {
        return AmountUtils.formatAmount(total);
    }

    public void setTotal(float total) {
        this.total = total;
    }
}
