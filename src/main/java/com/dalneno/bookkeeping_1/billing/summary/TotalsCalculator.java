/*
 * Sums the DAO's monthly rows for a time range into one PeriodSummary and keeps the rows in items.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.PeriodSummary;
import com.dalneno.bookkeeping_1.database.BillingDao;

public class TotalsCalculator {

    public PeriodSummary calculateTotals(long startTime,long endTime){
        BillingDao billingDao = new BillingDao();
        PeriodSummary totals = new PeriodSummary();
        totals.items = billingDao.queryMonthlyTotals(startTime,endTime);
        // A null query result skips the summing, so the returned summary has null items and
        // setIncome and setExpense are never called.
        if (totals.items!=null){
            float income=0;
            float expense=0;
            for(int i=0;i<totals.items.size();i++){
                income+=totals.items.get(i).getIncome();
                expense+=totals.items.get(i).getExpense();
            }
            totals.setIncome(income);
            totals.setExpense(expense);
        }
        return totals;
    }
}
