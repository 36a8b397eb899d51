/*
 * Checks the billing summary code against a small set of 2020 bills written through AppTest. It
 * covers BillingStatisticsImpl's per-category report with year, month and week slices, and its
 * period breakdown. It also covers TotalsCalculator's totals, DailyBillingBuilder's record list
 * and CategoryData's name and icon lookup. Ranges are passed as start and end milliseconds, mostly
 * ending at the next period's start. assertSlice comes from BillingDaoTest and checks one slice of
 * a report.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import static com.dalneno.bookkeeping_1.bean.FlowType.EXPENSES;
import static com.dalneno.bookkeeping_1.bean.FlowType.INCOMING;
import static com.dalneno.bookkeeping_1.database.BillingDaoTest.assertSlice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalneno.bookkeeping_1.AppTest;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.bean.PeriodSummary;
import com.dalneno.bookkeeping_1.bean.PeriodTotals;
import com.dalneno.bookkeeping_1.bean.Report;
import com.dalneno.bookkeeping_1.billing.summary.BillingStatistics.Period;
import com.dalneno.bookkeeping_1.util.DateUtils;

import org.junit.Test;

public class SummaryTest extends AppTest {
    private final BillingStatisticsImpl statistics = new BillingStatisticsImpl();
    /**
     * Start of 2020 and start of 2021, bounding the whole year.
     */
    private final long year = DateUtils.getYearStartMillis(2020);
    private final long nextYear = DateUtils.getNextYearStartMillis(2020);

    /** Saturday Feb 29 and Sunday Mar 1 2020 share the week from Monday Feb 24. */
    private void addSample() {
        // Adds expenses of 30 (category 1) on Feb 29, 60 and 30 (category 2) plus income of 500 on
        // Mar 1, and 20 on May 2.
        long mar1 = DateUtils.getDateMillis(2020, 3, 1);
        addBill(DateUtils.getDateMillis(2020, 2, 29), EXPENSES, 1, 30);
        addBill(mar1 + 10 * HOUR, EXPENSES, 2, 60);
        addBill(mar1 + 11 * HOUR, EXPENSES, 2, 30);
        addBill(mar1 + 12 * HOUR, INCOMING, 1, 500);
        addBill(DateUtils.getDateMillis(2020, 5, 2), EXPENSES, 1, 20);
    }

    @Test
    public void statisticsBreakdownAndTotals() {
        addSample();
        // Year expenses total 30 + 90 + 20 = 140. Category 2 ranks first with 90/140, and the two
        // shares add up to 1.
        Report report = statistics.getStatistics(year, nextYear, Period.YEAR, EXPENSES);
        assertEquals(140f, report.getTotal(), 0.001);
        assertEquals(90 / 140f, report.categories.get(0).getPercent(), 0.001);
        assertEquals(1f, report.categories.get(0).getPercent() + report.categories.get(1).getPercent(), 0.001);
        // There is one slice per month even when a month is empty: February 30, March 60 + 30 =
        // 90, May 20.
        assertEquals(12, report.slices.size());
        assertSlice(report.slices.get(1), 2, 1, 30);
        assertSlice(report.slices.get(2), 3, 1, 90);
        assertSlice(report.slices.get(4), 5, 1, 20);

        report = statistics.getStatistics(DateUtils.getDateMillis(2020, 3, 1), DateUtils.getDateMillis(2020, 4, 1),
                Period.MONTH, EXPENSES);
        assertEquals(90f, report.getTotal(), 0.001);
        // March has 31 daily slices; the 31st has no bills and still appears with 0.
        assertEquals(31, report.slices.size());
        assertSlice(report.slices.get(0), 3, 1, 90);
        assertSlice(report.slices.get(30), 3, 31, 0);

        long monday = DateUtils.getDateMillis(2020, 2, 24);
        report = statistics.getStatistics(monday, DateUtils.getWeekEnd(monday), Period.WEEK, EXPENSES);
        // The week from Monday Feb 24 has 7 slices, with Saturday at index 5 and Sunday at index
        // 6.
        assertEquals(7, report.slices.size());
        assertSlice(report.slices.get(5), 2, 29, 30);
        assertSlice(report.slices.get(6), 3, 1, 90);

        // 2019 has no income, so there are no categories, yet 12 zero slices remain.
        report = statistics.getStatistics(DateUtils.getYearStartMillis(2019), year, Period.YEAR, INCOMING);
        assertTrue(report.categories.isEmpty());
        assertEquals(12, report.slices.size());
        assertSlice(report.slices.get(11), 12, 1, 0);
        // A null flow gives no report.
        assertNull(statistics.getStatistics(year, nextYear, Period.YEAR, null));

        assertEquals(year, statistics.getBreakdown(year, nextYear, Period.YEAR).get(0).startTime);
        // January, which has no bills, is not first: the month breakdown opens with 2020-2.
        assertEquals("2020-2", statistics.getBreakdown(year, nextYear, Period.MONTH).get(0).title);
        // The weekly breakdown opens with the week starting Monday Feb 24, which holds Feb 29.
        assertEquals(DateUtils.getDateMillis(2020, 2, 24), statistics.getBreakdown(year, nextYear, Period.WEEK).get(0).startTime);

        PeriodSummary summary = new TotalsCalculator().calculateTotals(year, nextYear);
        // Income 500, expenses 140, balance 500 - 140 = 360.
        assertEquals("500 140 360", summary.getIncomeText() + " " + summary.getExpenseText() + " " + summary.getBalanceText());
    }

    @Test
    public void dailyBuilderGroupsDaysWithOneAdRow() {
        DailyBillingBuilder builder = new DailyBillingBuilder();
        // No bills exist in 2020 at this point, so there are no records.
        assertTrue(builder.getDailyBills(year, nextYear).records.isEmpty());

        long jan = DateUtils.getDateMillis(2019, 1, 1), feb = DateUtils.getDateMillis(2019, 2, 1);
        addBill(DateUtils.getDateMillis(2019, 1, 10), EXPENSES, 1, 5);
        // A single expense day yields types 99, 1, 98: a 99 row, then the bill, then one 98 row.
        assertTypes(builder.getDailyBills(jan, feb), 99, 1, 98);
        addBill(DateUtils.getDateMillis(2019, 1, 11), INCOMING, 1, 5);
        // The newer day, Jan 11 with its income, comes first. The 98 row stays after its bill, and
        // the Jan 10 group follows.
        assertTypes(builder.getDailyBills(jan, feb), 99, 0, 98, 99, 1);

        for (int i = 1; i <= 4; i++) {
            // Four bills on Mar 3 at hours 1 to 4: expenses of 10, 20 and 30, and income of 40 at
            // hour 4.
            addBill(DateUtils.getDateMillis(2019, 3, 3) + i * HOUR, i == 4 ? INCOMING : EXPENSES, 1, 10 * i);
        }
        PeriodTotals totals = builder.getDailyBills(DateUtils.getDateMillis(2019, 3, 1), DateUtils.getDateMillis(2019, 4, 1));
        // Within the day the latest bill comes first, so the income leads, then the expenses of 30
        // and 20. The 98 row sits before the earliest expense.
        assertTypes(totals, 99, 0, 1, 1, 98, 1);
        // The day's opening row carries its totals: income 40, and expenses 10 + 20 + 30 = 60.
        assertEquals("40", totals.records.get(0).getTotalText());
        assertEquals("60", totals.records.get(0).getAmountText());
        // Balance 40 - 60 = -20.
        assertEquals("40 60 -20", totals.getIncomeText() + " " + totals.getExpenseText() + " " + totals.getBalanceText());
    }

    @Test
    public void categoryDataLooksUpIdPerFlow() {
        // Id 1 names a different category in each flow. Id 10 for income and id 32 for expenses
        // both fall back to the same default name.
        assertEquals("工资", CategoryData.getName(1, INCOMING));
        assertEquals("餐饮", CategoryData.getName(1, EXPENSES));
        assertEquals(R.drawable.type_in_wages_color, CategoryData.getColorRes(1, INCOMING));
        assertEquals(R.drawable.type_icon_eat_color, CategoryData.getColorRes(1, EXPENSES));
        assertEquals("未知类型", CategoryData.getName(10, INCOMING));
        assertEquals("未知类型", CategoryData.getName(32, EXPENSES));
    }

    /**
     * Checks the record count, then the type of every record in order.
     */
    private static void assertTypes(PeriodTotals totals, int... types) {
        assertEquals(types.length, totals.records.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals("record " + i, types[i], totals.records.get(i).type);
        }
    }
}
