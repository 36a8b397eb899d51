/*
 * Turns the bills in a time range into one flat display list. Each run of bills sharing a day of
 * month is preceded by a header record, and one separator record is inserted whenever any bills
 * exist. While walking the bills in the order the DAO returns them, it adds incomes and expenses
 * both to the PeriodTotals and to the current day's header, so each header carries its day's sums.
 * A null query result yields null, and an empty one yields totals with an empty record list.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.bean.PeriodTotals;
import com.dalneno.bookkeeping_1.database.BillingDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Build per-day grouped bills including day header row (type=99)
public class DailyBillingBuilder implements DailyBillingSource {
    @Override
    public PeriodTotals getDailyBills(long startTime, long endTime) {
        PeriodTotals totals = new PeriodTotals();
        totals.records = new ArrayList<>();
        BillingDao billingDao = new BillingDao();
        List<BillingInfo> bills = billingDao.queryBills(startTime , endTime);
        if (bills==null){
            return null;
        }
        // -1 matches no day of month, so the first bill always opens a header.
        int dateNumber = -1;
        Date date = new Date();
        boolean hasSeparator=false;
        boolean hasContent = false;
        BillingInfo firstItem = null;
        for (int i = 0; i < bills.size(); i++) {
            BillingInfo item = bills.get(i);
            date.setTime(item.happenTime);
            // Only the day of month is compared, so bills must arrive sorted by time. Adjacent
            // bills on the 5th of two different months would share one header.
            int currentDay = date.getDate();
            if (currentDay != dateNumber) {
                // Insert the single type-98 row before the second day group
                if(!hasSeparator && hasContent){
                    BillingInfo separator = new BillingInfo();
                    separator.type = BillingInfo.TYPE_AD;
                    totals.records.add(separator);
                    hasSeparator=true;
                }
                // Create an aggregated header item for the day
                firstItem = new BillingInfo();
                firstItem.happenTime = item.happenTime;
                firstItem.type = BillingInfo.TYPE_STATS; // day header marker
                totals.records.add(firstItem);
                dateNumber = currentDay;
                hasContent=true;
            }

            // Bills of any other type still go into the records but add to no total.
            if (item.type == FlowType.INCOMING.ordinal()) {
                totals.addIncome(item.getAmount());
                firstItem.addTotal(item.getAmount());
            }
            if (item.type == FlowType.EXPENSES.ordinal()) {
                totals.addExpense(item.getAmount());
                firstItem.addAmount(item.getAmount());
            }
            totals.records.add(item);
            // Example: bills on day 1 at i=0 and i=1 and on day 2 at i=2 put the separator before
            // the day-2 header, so this check finds it already set.
            if (!hasSeparator&&i==2){ // insert the type-98 row after the third bill
                BillingInfo separator = new BillingInfo();
                separator.type=BillingInfo.TYPE_AD;
                totals.records.add(separator);
                hasSeparator=true;
            }

        }
        // This covers one or two bills all on one day, where neither earlier insertion fired.
        if(!hasSeparator && bills.size()>0){ // Add the type-98 row at the end if none was added yet
            BillingInfo separator = new BillingInfo();
            separator.type = BillingInfo.TYPE_AD;
            totals.records.add(separator);
        }
        return totals;
    }
}
