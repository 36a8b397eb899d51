package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.ChartSlice;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.bean.ProportionItem;
import com.dalneno.bookkeeping_1.bean.Report;
import com.dalneno.bookkeeping_1.billing.view.BillingDateRange;
import com.dalneno.bookkeeping_1.database.BillingDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Concrete service that generates Report data based on a period and type, filling missing slices as needed.
public class BillingStatisticsImpl implements BillingStatistics {
    @Override
    public Report getStatistics(long startTime, long endTime, BillingStatistics.Period period, FlowType type) {
        Report report = new Report();
        report.flowType = type;
        report.period = period;
        BillingDao billingDao = new BillingDao();
        report.categories = billingDao.queryCategoryTotals(startTime, endTime,type);
        // A null category query makes the whole report null.
        if (report.categories==null){
            return null;
        }
        float originTotal =0f;
        for(int i=0;i<report.categories.size();i++){
            originTotal+=report.categories.get(i).getAmount();
        }
        //计算each category占比
        for(int i=0;i<report.categories.size();i++){
            // Percent is a fraction of the total, not scaled to 100, so 30 out of 120 gives 0.25.
            ProportionItem item = report.categories.get(i);
            item.setPercent(item.getAmount()/originTotal);
        }
        report.setTotal(originTotal);
        List<ChartSlice> originSlices;
        // Yearly charts use per-month totals, while monthly and weekly charts use per-day totals.
        if (period== BillingStatistics.Period.YEAR){
            originSlices = billingDao.queryMonthlyTypeTotals(startTime,endTime,type);
        }else {
            originSlices= billingDao.queryDailyTotals(startTime,endTime,type);
        }

        report.slices = fillByPeriod(originSlices,period,startTime);
        return report;
    }

    @Override
    public List<BillingDateRange> getBreakdown(long startTime, long endTime, Period period){
        BillingDao billingDao = new BillingDao();
        // Anything other than YEAR or MONTH, null included, gets a week breakdown.
        if (period== Period.YEAR){
           return  billingDao.queryYearItems(startTime,endTime);
        }else if (period==Period.MONTH){
            return billingDao.queryMonthItems(startTime,endTime);
        } else return billingDao.queryWeekItems(startTime,endTime);
    }
    /**
     * Pads the raw slices to a fixed count for the period. A null period returns the list as is.
     */
    private List<ChartSlice> fillByPeriod(List<ChartSlice> initList, Period period, long startTime){
        List<ChartSlice> newList = null;
        if (period==Period.YEAR){
            newList = fillYearly(initList);
        }else if(period== Period.MONTH){
            newList=fillMonthly(initList);
        }else if(period==Period.WEEK){
            newList=fillWeekly(initList,startTime);
        }else {
            newList = initList;
        }
        return  newList;
    }
    //Fill yearly
   private List<ChartSlice> fillYearly(List<ChartSlice> initList){
       // Always returns 12 slices keyed by month 1 to 12. Out-of-range rows are
       // dropped, and a later row for a month replaces an earlier one. Gaps get ratio 0 and
       // day 1.
       List<ChartSlice> list = new ArrayList<>();
       ChartSlice slices[] = new ChartSlice[12];
       for(int i=0;i<slices.length;i++){
           slices[i]=null;
       }
       for(int i=0;i<initList.size();i++){
           ChartSlice slice = initList.get(i);
           if (slice.month>12||slice.month<1){
               continue;
           }
           int position = slice.month-1;
           slices[position]=new ChartSlice();
           slices[position].ratio=slice.ratio;
           slices[position].month=slice.month;
           slices[position].day=slice.day;
       }
       for(int i=0;i<slices.length;i++){
           if (slices[i]==null){
               ChartSlice slice = new ChartSlice();
               slice.month=i+1;
               slice.day=1;
               slice.ratio=0;
               list.add(slice);
           }else {
               list.add(slices[i]);
           }
       }
        return list;
   }
   //Fill monthly
    private List<ChartSlice> fillMonthly(List<ChartSlice> initList){
        // Always returns 31 slices, whatever the month's length. The slot comes from the
        // day. Gaps get ratio 0 and their own day. Their month is the last
        // in-range month seen, or 1 if none.
        List<ChartSlice> list = new ArrayList<>();
        ChartSlice slices[] = new ChartSlice[31];
        for(int i=0;i<slices.length;i++){
            slices[i]=null;
        }
        int maxLabel = 1;
        for(int i=0;i<initList.size();i++){
            ChartSlice slice = initList.get(i);
            if (slice.month>31||slice.month<1){
                continue;
            }
            int position = slice.day-1;
            slices[position]=new ChartSlice();
            slices[position].ratio=slice.ratio;
            slices[position].month=slice.month;
            slices[position].day=slice.day;
            maxLabel = slice.month;
        }
        for(int i=0;i<slices.length;i++){
            if (slices[i]==null){
                ChartSlice slice = new ChartSlice();
                slice.month=maxLabel;
                slice.day=i+1;
                slice.ratio=0;
                list.add(slice);
            }else {
                list.add(slices[i]);
            }
        }
        return list;
    }
    /**
     * Always returns 7 slices for the consecutive days from startTime, with the month and day of
     * each day. A day with no matching row keeps ratio 0, and the last matching
     * row wins.
     */
    private List<ChartSlice> fillWeekly(List<ChartSlice> initList,long startTime){
        List<ChartSlice> list = new ArrayList<>();
        ChartSlice slices[] = new ChartSlice[7];
        Calendar calendar = Calendar.getInstance();
        for (int i=0;i<slices.length;i++){
            calendar.setTime(new Date(startTime));
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 like ChartSlice.month.
            int month = calendar.get(Calendar.MONTH)+1;
            int day = calendar.get(Calendar.DATE);
            slices[i]=new ChartSlice();
            slices[i].ratio=0;
            slices[i].month=month;
            slices[i].day=day;
            for (int j=0;j<initList.size();j++){
                ChartSlice slice = initList.get(j);
                if(slice.day==day&&slice.month==month){
                    slices[i].ratio=slice.ratio;
                }
            }
            // One calendar day on, so a daylight-saving change in the week skips or repeats no day.
            calendar.add(Calendar.DATE, 1);
            startTime=calendar.getTimeInMillis();
            list.add(slices[i]);
        }
        return list;

    }

}
