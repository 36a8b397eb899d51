/*
 * Drives BillingDao through the bills each test adds. It checks plain range queries, edits and
 * deletes, then the grouping queries that sum by day, month, category and chart slice, and the
 * period lists whose titles depend on the current date. Times come from DateUtils, and the shift
 * helper moves them by calendar fields. The assert helpers join every checked field into one
 * string, so a failure shows them all at once.
 */
package com.dalneno.bookkeeping_1.database;

import static com.dalneno.bookkeeping_1.bean.FlowType.EXPENSES;
import static com.dalneno.bookkeeping_1.bean.FlowType.INCOMING;
import static java.util.Calendar.DATE;
import static java.util.Calendar.MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalneno.bookkeeping_1.AppTest;
import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.ChartSlice;
import com.dalneno.bookkeeping_1.bean.ProportionItem;
import com.dalneno.bookkeeping_1.bean.SummaryItem;
import com.dalneno.bookkeeping_1.bean.TotalItem;
import com.dalneno.bookkeeping_1.billing.view.BillingDateRange;
import com.dalneno.bookkeeping_1.util.DateUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class BillingDaoTest extends AppTest {
    private final BillingDao dao = new BillingDao();

    @Test
    public void insertUpdateDeleteAndRange() {
        long day = DateUtils.getDateMillis(2020, 3, 5);
        addBill(day, INCOMING, 1, 100);
        addBill(day + HOUR, EXPENSES, 2, 20.5f);
        addBill(day + 24 * HOUR, EXPENSES, 3, 7);

        // The third bill sits at exactly day + 24 hours and is left out, so the range end is
        // exclusive; the hour-later expense comes first, so results run newest first.
        List<BillingInfo> bills = dao.queryBills(day, day + 24 * HOUR);
        assertEquals(2, bills.size());
        assertEquals(day + HOUR, bills.get(0).happenTime);
        // Totals use the same half-open range, so the 7 is not counted, and whole amounts print
        // without decimals.
        assertEquals("100/20.5", monthTotals(day));

        BillingInfo expense = bills.get(0);
        expense.type = INCOMING.ordinal();
        expense.setAmount(30);
        expense.remark = "改";
        dao.update(expense);
        // bills.get(1) is the earlier 100 income; after it is deleted and the expense becomes a 30
        // income, one bill remains and the totals read 30/0.
        assertTrue(dao.deleteById(bills.get(1).id + ""));

        bills = dao.queryBills(day, day + 24 * HOUR);
        assertEquals(1, bills.size());
        assertEquals("改", bills.get(0).remark);
        assertEquals("30/0", monthTotals(day));
    }

    /**
     * Sums one day's half-open range by month and formats the first row as income/expense text.
     */
    private String monthTotals(long day) {
        TotalItem month = dao.queryMonthlyTotals(day, day + 24 * HOUR).get(0);
        return month.getIncomeText() + "/" + month.getExpenseText();
    }

    @Test
    public void groupingQueriesSumAndOrder() {
        long mar5 = DateUtils.getDateMillis(2020, 3, 5) + 10 * HOUR;
        long mar6 = DateUtils.getDateMillis(2020, 3, 6) + 10 * HOUR;
        addBill(mar5, EXPENSES, 1, 10);
        addBill(mar5 + HOUR, EXPENSES, 1, 20);
        addBill(mar6, INCOMING, 1, 100);
        addBill(mar6, EXPENSES, 2, 50);
        addBill(DateUtils.getDateMillis(2020, 5, 2), EXPENSES, 2, 5);
        long march = DateUtils.getDateMillis(2020, 3, 1), april = DateUtils.getDateMillis(2020, 4, 1);
        long year = DateUtils.getYearStartMillis(2020), nextYear = DateUtils.getNextYearStartMillis(2020);

        // Only the two March days with bills are listed, later day first, and the 5th's expenses
        // add up to 10 + 20 = 30.
        List<SummaryItem> days = dao.queryDayTotals(march, april);
        assertEquals(2, days.size());
        assertEquals("6:100/50", days.get(0).day + ":" + days.get(0).getIncomeText() + "/" + days.get(0).getExpenseText());
        assertEquals("5:0/30", days.get(1).day + ":" + days.get(1).getIncomeText() + "/" + days.get(1).getExpenseText());

        List<TotalItem> months = dao.queryMonthlyTotals(year, nextYear);
        // Months come latest first: May, which holds the 5 expense, before March.
        assertEquals(5, months.get(0).index);
        assertEquals(3, months.get(1).index);

        List<ProportionItem> categories = dao.queryCategoryTotals(year, nextYear, EXPENSES);
        // Expenses are summed by the third addBill argument, largest first: 50 + 5 = 55 before 10
        // + 20 = 30; the same argument 1 on an income gives a different label.
        assertEquals("水果 55", categories.get(0).label + " " + categories.get(0).getAmountText());
        assertEquals("餐饮 30", categories.get(1).label + " " + categories.get(1).getAmountText());
        assertEquals("工资", dao.queryCategoryTotals(year, nextYear, INCOMING).get(0).label);

        List<ChartSlice> daily = dao.queryDailyTotals(march, april, EXPENSES);
        // assertSlice compares the amount with slice.ratio, so for these queries ratio carries the
        // summed amount.
        assertSlice(daily.get(0), 3, 6, 50);
        assertSlice(daily.get(1), 3, 5, 30);
        List<ChartSlice> monthly = dao.queryMonthlyTypeTotals(year, nextYear, EXPENSES);
        assertSlice(monthly.get(0), 5, 1, 5);
        // Monthly slices carry day 1, and March adds up all three of its expenses, 10 + 20 + 50 =
        // 80.
        assertSlice(monthly.get(1), 3, 1, 80);

        clearBills();
        addBill(DateUtils.getDateMillis(2020, 3, 31) + HOUR, EXPENSES, 1, 4);
        addBill(april + HOUR, EXPENSES, 1, 6);
        // Bills on 31 March and 1 April check that ordering uses the month too: ordering by day
        // number alone would put the 31st first.
        daily = dao.queryDailyTotals(march, DateUtils.getDateMillis(2020, 4, 2), EXPENSES);
        assertSlice(daily.get(0), 4, 1, 6);
        assertSlice(daily.get(1), 3, 31, 4);
    }

    @Test
    public void periodItemsTitledRelativeToNow() {
        long now = System.currentTimeMillis();
        int thisYear = DateUtils.getYear(now);
        long thisMonth = DateUtils.getMonthStart(now), nextMonth = DateUtils.getNextMonthStart(now);
        long lastMonth = shift(thisMonth, MONTH, -1), twoAgo = shift(thisMonth, MONTH, -2);
        // Adds bills this month, one and two months back, and at the starts of last year and of
        // three years ago.
        for (long time : new long[]{thisMonth, lastMonth, twoAgo, DateUtils.getYearStartMillis(thisYear - 1),
                DateUtils.getYearStartMillis(thisYear - 3)}) {
            addBill(time + HOUR, EXPENSES, 1, 1);
        }
        List<BillingDateRange> years = dao.queryYearItems(DateUtils.getYearStartMillis(thisYear - 5),
                DateUtils.getNextYearStartMillis(thisYear));
        // Only years with bills are listed, oldest first; older years are titled by number, and
        // the last two by the words for last year and this year.
        assertEquals(3, years.size());
        assertRange(years.get(0), (thisYear - 3) + "年", DateUtils.getYearStartMillis(thisYear - 3),
                DateUtils.getYearStartMillis(thisYear - 2));
        assertEquals("去年", years.get(1).title);
        assertEquals("今年", years.get(2).title);

        List<BillingDateRange> months = dao.queryMonthItems(twoAgo, nextMonth);
        assertEquals(3, months.size());
        // Months older than last month are titled year-month from DateUtils; the last two read 上月
        // (last month) and 本月 (this month).
        assertRange(months.get(0), DateUtils.getYear(twoAgo) + "-" + DateUtils.getMonth(twoAgo), twoAgo, lastMonth);
        assertRange(months.get(1), "上月", lastMonth, thisMonth);
        assertRange(months.get(2), "本月", thisMonth, nextMonth);

        clearBills();
        long monday = DateUtils.getWeekStart(now), nextMonday = shift(monday, DATE, 7);
        long lastMonday = shift(monday, DATE, -7), oldMonday = shift(monday, DATE, -21);
        // oldMonday + 6 days, the last day of the week three back; its bill checks that the week
        // runs through that day.
        long oldSunday = shift(monday, DATE, -15);
        // an earlier year's week with this week's number
        long yearAgo = shift(monday, DATE, -364);
        // 364 days is exactly 52 weeks, so yearAgo stays on a week's first day, and stepping back
        // a week at a time ends on an earlier week with this week's number.
        while (DateUtils.getWeekOfYear(yearAgo) != DateUtils.getWeekOfYear(monday)) {
            yearAgo = shift(yearAgo, DATE, -7);
        }
        // The bill at 23:00 on the sixth day after monday still falls in this week, so the five
        // bills make four weeks.
        for (long time : new long[]{monday + HOUR, shift(monday, DATE, 6) + 23 * HOUR, lastMonday, oldSunday + HOUR,
                yearAgo + HOUR}) {
            addBill(time, EXPENSES, 1, 1);
        }
        List<BillingDateRange> weeks = dao.queryWeekItems(yearAgo, nextMonday);
        assertEquals(4, weeks.size());
        // Older weeks are titled by the year of their last day, so a week that spans New Year
        // takes the later year.
        assertRange(weeks.get(0), DateUtils.getYear(shift(yearAgo, DATE, 6)) + "-" + DateUtils.getWeekOfYear(monday) + "周",
                yearAgo, shift(yearAgo, DATE, 7));
        assertRange(weeks.get(1), DateUtils.getYear(oldSunday) + "-" + DateUtils.getWeekOfYear(oldMonday) + "周",
                oldMonday, shift(monday, DATE, -14));
        assertRange(weeks.get(2), "上周", lastMonday, monday);
        assertRange(weeks.get(3), "本周", monday, nextMonday);
    }

    /**
     * Calendar.add works in local time, so shifting by DATE or MONTH keeps local midnight across
     * daylight-saving changes, which adding fixed hours would not.
     */
    private static long shift(long time, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    public static void assertSlice(ChartSlice slice, int month, int day, float amount) {
        assertEquals(month + "/" + day + " " + amount, slice.month + "/" + slice.day + " " + slice.ratio);
    }

    private static void assertRange(BillingDateRange range, String title, long start, long end) {
        assertEquals(title + " " + start + "-" + end, range.title + " " + range.startTime + "-" + range.endTime);
    }
}
