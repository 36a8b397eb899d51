/*
 * Thin query layer over BillingDao: each call creates a new BillingDao and returns its bill rows
 * or per-day totals for the range, passing startTime and endTime through unchanged.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.SummaryItem;
import com.dalneno.bookkeeping_1.database.BillingDao;

import java.util.List;

public class BillingQuery {

    public List<BillingInfo> queryBillings(long startTime, long endTime){
        BillingDao billingDao = new BillingDao();
        return billingDao.queryBills(startTime, endTime);
    }

    public List<SummaryItem> querySummaries(long startTime, long endTime){
        BillingDao billingDao = new BillingDao();
        return billingDao.queryDayTotals(startTime, endTime);
    }

}
