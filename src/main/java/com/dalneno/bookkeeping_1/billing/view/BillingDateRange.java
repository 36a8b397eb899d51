package com.dalneno.bookkeeping_1.billing.view;

/**
 * One year, month or week in the report's time tabs: [startTime, endTime) in millis, with the tab
 * title.
 */
public class BillingDateRange {
    public long startTime;
    public long endTime;
    public String title;
}
