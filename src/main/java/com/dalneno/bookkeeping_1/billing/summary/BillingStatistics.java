/*
 * Contract for range statistics: getStatistics builds a Report for one FlowType and Period, and
 * getBreakdown lists date-range entries grouped by that Period.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.bean.Report;
import com.dalneno.bookkeeping_1.billing.view.BillingDateRange;

import java.util.List;

public interface BillingStatistics {
    enum Period { YEAR, MONTH, WEEK }

    Report getStatistics(long startTime, long endTime, Period period, FlowType type);

    List<BillingDateRange> getBreakdown(long startTime, long endTime, Period period);
}
