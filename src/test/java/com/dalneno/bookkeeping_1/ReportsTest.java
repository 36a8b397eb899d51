/*
 * Checks three report screens against bills written straight into the database: the category
 * report page in MainActivity, AnnualReportActivity and CalenderStatsActivity. Small helpers read
 * a RecyclerView row's text, the TabLayout titles, a ranking row and a month row. Another helper
 * captures the strings the calendar grid draws by handing it a Canvas that records drawText calls.
 * Data loads after the views appear, so every check on loaded data first polls with waitUntil for
 * a text or count that only a finished load can show.
 */
package com.dalneno.bookkeeping_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.bean.BillingEvent;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.view.AddOrUpdateActivity;
import com.dalneno.bookkeeping_1.billing.view.AnnualReportActivity;
import com.dalneno.bookkeeping_1.billing.view.CalenderStatsActivity;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.view.CustomMonthView;
import com.dalneno.bookkeeping_1.view.CustomWeekBar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.haibin.calendarview.CalendarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReportsTest extends AppTest {

    /**
     * Returns null instead of failing while the row is not laid out yet, so it can be polled
     * inside waitUntil.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        View row = row(laidOut(list), position);
        return row == null ? null : text(row, id);
    }

    private static List<String> tabs(TabLayout layout) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) {
            titles.add(layout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static void assertRanking(RecyclerView list, int position, String name, String percent, int progress, String amount) {
        View row = row(laidOut(list), position);
        assertEquals(name, text(row, R.id.tvName));
        assertEquals(percent, text(row, R.id.tvPercentage));
        assertEquals(progress, ((ProgressBar) row.findViewById(R.id.progress)).getProgress());
        assertEquals(amount, text(row, R.id.tvAmount));
    }

    /**
     * Texts come in the order month, income, expenses, remaining. Passing fewer than four throws.
     */
    private static void assertMonth(RecyclerView list, int position, String... texts) {
        int[] ids = {R.id.tvMonth, R.id.tvIncomeAmount, R.id.tvExpensesAmount, R.id.tvRemain};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], rowText(list, position, ids[i]));
        }
    }

    /** Lays the month grid out 700 px wide and returns the texts it draws. */
    private static List<String> drawn(View grid) {
        // A height spec of 0 is UNSPECIFIED, so the grid chooses its own height, which then sizes
        // the bitmap.
        grid.measure(makeMeasureSpec(700, EXACTLY), 0);
        grid.layout(0, 0, 700, grid.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded; all other drawing
        // goes to the bitmap as usual.
        grid.draw(new Canvas(Bitmap.createBitmap(700, grid.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void categoryReportRanksSharesPerPeriodAndTypeAndReloadsOnEvent() {
        long now = System.currentTimeMillis();
        int year = DateUtils.getYear(now);
        int month = DateUtils.getMonth(now);
        // This month gets expenses of 30 in category 1 and 90 in category 4, plus income of 100. A
        // year earlier gets one expense of 10, which adds a second month tab.
        addBill(now, FlowType.EXPENSES, 1, 30);
        addBill(now, FlowType.EXPENSES, 4, 90);
        addBill(now, FlowType.INCOMING, 1, 100);
        addBill(DateUtils.getDateMillis(year - 1, month, 1) + 12 * HOUR, FlowType.EXPENSES, 2, 10);

        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.item_chart);
        View page = main.getSupportFragmentManager().getFragments().get(1).getView();
        TabLayout time = page.findViewById(R.id.tabTime);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Ranking rows follow the chart header at position 0, so a name at position 2 means both
        // expense rows have loaded.
        waitUntil(() -> "餐饮".equals(rowText(list, 2, R.id.tvName)));
        // The tabs list only months that hold bills: the older one is titled year-month, and the
        // current month is last and selected.
        assertEquals(Arrays.asList((year - 1) + "-" + month, "本月"), tabs(time));
        assertEquals(1, time.getSelectedTabPosition());
        View top = row(laidOut(list), 0);
        assertNotNull(top.findViewById(R.id.pieChart));
        assertNotNull(top.findViewById(R.id.barChart));
        assertEquals("支出构成", text(top, R.id.tvTitleRate));
        assertEquals(View.GONE, top.findViewById(R.id.flAd_chart).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        // Shares come from the month's expense total of 120: 90/120 = 75% and 30/120 = 25%. Rows
        // rank largest first, and each progress bar is set to the same percent.
        assertRanking(list, 1, "交通", "75%", 75, "90");
        assertRanking(list, 2, "餐饮", "25%", 25, "30");

        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        waitUntil(() -> "收入构成".equals(rowText(list, 0, R.id.tvTitleRate)));
        assertEquals(2, list.getAdapter().getItemCount());
        assertRanking(list, 1, "工资", "100%", 100, "100");

        // Year mode shows two tabs because bills exist in two years; week mode shows only the
        // current week.
        page.findViewById(R.id.tvYear).performClick();
        waitUntil(() -> tabs(time).equals(Arrays.asList("去年", "今年")));
        page.findViewById(R.id.tvWeek).performClick();
        waitUntil(() -> tabs(time).equals(Arrays.asList("本周")));

        addBill(now, FlowType.INCOMING, 2, 300);
        // The refresh event reloads the page: the period goes back to month tabs while the income
        // tab stays chosen. The new 300 therefore ranks first with 300/400 = 75%.
        EventBus.getDefault().post(new BillingEvent(BillingEvent.type_refresh_billing, null));
        waitUntil(() -> "工资".equals(rowText(list, 2, R.id.tvName)));
        assertEquals(Arrays.asList((year - 1) + "-" + month, "本月"), tabs(time));
        assertRanking(list, 1, "兼职", "75%", 75, "300");
    }

    @Test
    public void annualReportShowsMonthRowsAndPicksAnotherYear() {
        int year = DateUtils.getYear(System.currentTimeMillis());
        // Adds bills in this year's January and February and in last year's March.
        addBill(DateUtils.getDateMillis(year, 1, 5), FlowType.INCOMING, 1, 500);
        addBill(DateUtils.getDateMillis(year, 1, 6), FlowType.EXPENSES, 1, 120.5f);
        addBill(DateUtils.getDateMillis(year, 2, 1), FlowType.EXPENSES, 4, 30);
        addBill(DateUtils.getDateMillis(year - 1, 3, 1), FlowType.INCOMING, 2, 88);

        MainActivity main = startMain();
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tvStats).performClick();
        AnnualReportActivity report = follow(main, AnnualReportActivity.class);
        View screen = report.findViewById(android.R.id.content);
        RecyclerView list = report.findViewById(R.id.recyclerView);
        waitUntil(() -> "500".equals(text(screen, R.id.tvIncomeAmount)));
        assertEquals(year + "年", text(screen, R.id.tvDate));
        // Year totals: expenses 120.5 + 30 = 150.5, and remaining 500 - 150.5 = 349.5.
        assertEquals("150.5", text(screen, R.id.tvExpensesAmount));
        assertEquals("349.5", text(screen, R.id.tvRemain));
        assertEquals(2, list.getAdapter().getItemCount());
        // Only months with bills appear, newest first. Each row's remainder is that month's income
        // minus its expenses, e.g. January 500 - 120.5 = 379.5.
        assertMonth(list, 0, "2月", "+0", "-30", "-30");
        assertMonth(list, 1, "1月", "+500", "-120.5", "379.5");

        pick(report.findViewById(R.id.llDate), year - 1, 1);
        waitUntil(() -> "88".equals(text(screen, R.id.tvIncomeAmount)));
        assertEquals((year - 1) + "年", text(screen, R.id.tvDate));
        assertEquals(1, list.getAdapter().getItemCount());
        assertMonth(list, 0, "3月", "+88", "-0", "88");

        // Two years back holds no bills, so income reads 0, the list is empty and the no-data text
        // appears.
        pick(report.findViewById(R.id.llDate), year - 2, 1);
        waitUntil(() -> "0".equals(text(screen, R.id.tvIncomeAmount)));
        assertEquals(0, list.getAdapter().getItemCount());
        assertNotNull(findText(screen, "暂无数据"));

        // Opening the report directly for last year shows that year without a pick.
        AnnualReportActivity.startActivity(main, 100, year - 1);
        View older = follow(main, AnnualReportActivity.class).findViewById(android.R.id.content);
        waitUntil(() -> "88".equals(text(older, R.id.tvIncomeAmount)));
        assertEquals((year - 1) + "年", text(older, R.id.tvDate));
    }

    @Test
    public void calendarMarksDaysListsTappedDayAddsOnItAndPicksMonth() {
        long now = System.currentTimeMillis();
        int year = DateUtils.getYear(now);
        int month = DateUtils.getMonth(now);
        // The marked day is the 1st, or the 2nd when today is the 1st. It therefore never falls on
        // today, keeping its bills apart from today's 7.25.
        int day = DateUtils.getDayOfMonth(now) == 1 ? 2 : 1;
        long dayMillis = DateUtils.getDateMillis(year, month, day);
        // One millisecond before this month's start lies in the previous month, whose start is
        // then taken.
        long lastMonth = DateUtils.getMonthStart(DateUtils.getMonthStart(now) - 1);
        addBill(dayMillis + 9 * HOUR, FlowType.EXPENSES, 1, 45.5f);
        addBill(dayMillis + 10 * HOUR, FlowType.INCOMING, 1, 100);
        addBill(now, FlowType.EXPENSES, 4, 7.25f);
        addBill(lastMonth + 12 * HOUR, FlowType.EXPENSES, 2, 12.5f);

        MainActivity main = startMain();
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.ivCalender).performClick();
        CalenderStatsActivity stats = follow(main, CalenderStatsActivity.class);
        CalendarView calendar = stats.findViewById(R.id.calender);
        View grid = calendar.getChildAt(1);
        assertTrue(calendar.getChildAt(0) instanceof CustomWeekBar && grid instanceof CustomMonthView);
        RecyclerView list = stats.findViewById(R.id.recyclerView);
        // At first the list shows today's bills, where only the 7.25 expense in category 4 falls.
        waitUntil(() -> "交通".equals(rowText(list, 0, R.id.name)));
        assertEquals(View.VISIBLE, stats.findViewById(R.id.tvListTitle).getVisibility());
        // The grid draws amounts per day: 100 income and 45.5 expense on the marked day, and 7.25
        // on today.
        waitUntil(() -> drawn(grid).containsAll(Arrays.asList("100", "45.5", "7.25")));

        // The grid starts on the Sunday before the 1st.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.setTimeInMillis(DateUtils.getMonthStartMillis(year, month));
        // DAY_OF_WEEK counts Sunday as 1, so the 1st sits in cell DAY_OF_WEEK - 1 and day d in
        // cell DAY_OF_WEEK - 2 + d. If the 1st is a Wednesday (4), day 2 is cell 4, which is
        // column 4 of row 0.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 2 + day;
        int width = grid.getWidth() / 7;
        int height = grid.getHeight() / 6;
        // Centre of the chosen cell in a grid of 7 columns and 6 rows.
        float x = cell % 7 * width + width / 2f;
        float y = cell / 7 * height + height / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Tapping the day lists three rows, with the 100 income first and the 45.5 expense second.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && "工资".equals(rowText(list, 0, R.id.name)));
        assertEquals("餐饮", rowText(list, 1, R.id.name));
        assertEquals(DateUtils.formatYearMonth(dayMillis), text(stats.findViewById(R.id.llDate), R.id.tvDate));

        stats.findViewById(R.id.ivAdd).performClick();
        AddOrUpdateActivity add = follow(stats, AddOrUpdateActivity.class);
        // The add screen opens on the tapped day rather than on today.
        assertEquals(DateUtils.formatMonthDay(dayMillis), text(add.findViewById(R.id.input_panel), R.id.date));
        RecyclerView types = add.findViewById(R.id.recyclerView);
        waitUntil(() -> row(laidOut(types), 0) != null);
        // Picks the first category, enters 8 and saves, which finishes the add screen.
        row(laidOut(types), 0).findViewById(R.id.root).performClick();
        add.findViewById(R.id.num8).performClick();
        add.findViewById(R.id.finish).performClick();
        assertTrue(add.isFinishing());
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("-8", rowText(list, 2, R.id.tvAmount));
        // The day's drawn expense grows to 45.5 + 8 = 53.5.
        waitUntil(() -> drawn(grid).contains("53.5"));

        // The today button returns the list to today's two rows.
        stats.findViewById(R.id.ivToday).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && "交通".equals(rowText(list, 0, R.id.name)));

        // Picking the previous month shows its 12.5 bill on the grid.
        pick(stats.findViewById(R.id.llDate), DateUtils.getYear(lastMonth), DateUtils.getMonth(lastMonth));
        waitUntil(() -> drawn(grid).contains("12.5"));
        assertEquals(DateUtils.formatYearMonth(lastMonth), text(stats.findViewById(R.id.llDate), R.id.tvDate));
    }
}
