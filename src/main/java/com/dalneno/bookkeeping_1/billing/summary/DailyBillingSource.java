/*
 * Contract for producing day-grouped bills and their totals over a time range.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.PeriodTotals;

public interface DailyBillingSource {
    PeriodTotals getDailyBills(long startTime, long endTime);
}
