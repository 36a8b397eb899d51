/*
 * Screen tests for MainActivity's bills page. Bills are added either through the editor's category
 * grid and number keys, or stored directly by addBill. The tests then check the month totals, the
 * day-grouped list, the month picker, the detail sheet and a date picked in a zone west of UTC.
 * Every wait goes through waitUntil, which runs the main looper where background loads post their
 * results.
 */
package com.dalneno.bookkeeping_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.view.AddOrUpdateActivity;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

public class BillsTest extends AppTest {

    /**
     * The bills page is taken to be the first fragment of MainActivity. Its view holds the totals,
     * the list and the + button.
     */
    private static View billsPage(MainActivity main) {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /**
     * Clicks each id in order, so num1, num2, dot, num5 types 12.5.
     */
    private static void tap(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }

    /** Adds a bill of the first category of the tab through "+", typing the keys and a remark. */
    private static void add(MainActivity main, boolean income, String remark, int... keys) {
        billsPage(main).findViewById(R.id.floatingButton).performClick();
        AddOrUpdateActivity editor = follow(main, AddOrUpdateActivity.class);
        View root = editor.getWindow().getDecorView();
        RecyclerView grid = editor.findViewById(R.id.recyclerView);
        // The expense tab holds 31 categories and the income tab 9, so the counts tell which list
        // the grid has loaded. Position 0 is 餐饮 for expenses and 工资 for income, as the later
        // asserts show.
        waitUntil(() -> grid.getAdapter().getItemCount() == 31);
        if (income) {
            ((TabLayout) editor.findViewById(R.id.tab_layout)).getTabAt(1).select();
            waitUntil(() -> grid.getAdapter().getItemCount() == 9);
        }
        // Tapping a category opens the input panel, which must be visible before the keys are
        // typed.
        row(laidOut(root), 0).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.input_panel).getVisibility());
        ((TextView) editor.findViewById(R.id.etRemarks)).setText(remark);
        tap(root, keys);
        tap(root, R.id.finish);
        // isFinishing shows the editor saved and closed. The page then reloads, which the callers
        // wait for.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void addedExpenseAndIncomeShowInMonthListAndBackCancels() {
        MainActivity main = startMain();
        View page = billsPage(main);
        // Keys 1 2 . 5 make 12.5, and the list row shows the expense negated as -12.5.
        add(main, false, "", R.id.num1, R.id.num2, R.id.dot, R.id.num5);
        waitUntil(() -> "12.5".equals(text(page, R.id.tvExpensesAmount)));
        assertNotNull(findText(laidOut(page), "餐饮"));
        assertNotNull(findText(laidOut(page), "-12.5"));

        add(main, true, "", R.id.num3, R.id.num0, R.id.num0);
        waitUntil(() -> "300".equals(text(page, R.id.tvIncomeAmount)));
        assertEquals("12.5", text(page, R.id.tvExpensesAmount));
        // Remain is income minus expenses: 300 - 12.5 = 287.5.
        assertEquals("287.5", text(page, R.id.tvRemain));
        assertNotNull(findText(laidOut(page), "工资"));

        page.findViewById(R.id.floatingButton).performClick();
        AddOrUpdateActivity editor = follow(main, AddOrUpdateActivity.class);
        editor.findViewById(R.id.ivBack).performClick();
        assertTrue(editor.isFinishing());
        // Back leaves RESULT_CANCELED and stores nothing, so the month still holds exactly the two
        // bills added above.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        long now = System.currentTimeMillis();
        assertEquals(2, new BillingDao().queryBills(DateUtils.getMonthStart(now), DateUtils.getNextMonthStart(now)).size());
    }

    @Test
    public void dayPickedWestOfUtcIsStoredAsThatLocalDay() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            MainActivity main = startMain();
            billsPage(main).findViewById(R.id.floatingButton).performClick();
            AddOrUpdateActivity editor = follow(main, AddOrUpdateActivity.class);
            View root = editor.getWindow().getDecorView();
            RecyclerView grid = editor.findViewById(R.id.recyclerView);
            waitUntil(() -> grid.getAdapter().getItemCount() == 31);
            row(laidOut(root), 0).performClick();
            tap(root, R.id.date);
            shadowOf(Looper.getMainLooper()).idle();
            // The day picker is the editor's only fragment, a DialogFragment. Its grid cells are
            // found by their day text.
            View picker = ((DialogFragment) editor.getSupportFragmentManager().getFragments().get(0))
                    .getDialog().getWindow().getDecorView();
            GridView days = picker.findViewById(R.id.month_grid);
            View day15 = findText(days, "15");
            days.performItemClick(day15, days.getPositionForView(day15), 0);
            tap(picker, R.id.confirm_button);
            tap(root, R.id.num9, R.id.finish);
            // The range 0 to Long.MAX_VALUE covers every time, and only one bill was added, so
            // get(0) is that bill.
            long time = new BillingDao().queryBills(0, Long.MAX_VALUE).get(0).happenTime;
            assertEquals(DateUtils.getDateMillis(DateUtils.getYear(time), DateUtils.getMonth(time), 15), time);
        } finally {
            // The default zone is static JVM state, so it is restored even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void monthListGroupsDaysAndPickerLoadsOtherMonths() {
        long now = System.currentTimeMillis();
        int year = DateUtils.getYear(now);
        int month = DateUtils.getMonth(now);
        long day1 = DateUtils.getDateMillis(year, month, 1);
        long day2 = DateUtils.getDateMillis(year, month, 2);
        // This month gets three bills: income 100 and expenses 20 + 5 = 25, leaving 75. The bill
        // on March 15 of last year lies outside this month and shows only after March is picked.
        addBill(day1 + 10 * HOUR, FlowType.EXPENSES, 1, 20);
        addBill(day2 + 9 * HOUR, FlowType.INCOMING, 1, 100);
        addBill(day2 + 8 * HOUR, FlowType.EXPENSES, 4, 5);
        addBill(DateUtils.getDateMillis(year - 1, 3, 15), FlowType.EXPENSES, 2, 7);

        MainActivity main = startMain();
        View page = billsPage(main);
        View state = page.findViewById(R.id.loadStateView);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waiting on the adapter count lets the background load finish before the totals are read.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, state.getVisibility());
        assertEquals("100", text(page, R.id.tvIncomeAmount));
        assertEquals("25", text(page, R.id.tvExpensesAmount));
        assertEquals("75", text(page, R.id.tvRemain));

        // day 2 header, its two bills, the ad row, day 1 header, its bill, the tail
        laidOut(page);
        assertEquals(7, list.getAdapter().getItemCount());
        // Day 2 comes first, so days are listed newest first. Its header sums that day only:
        // income 100 and expenses 5.
        assertEquals(DateUtils.formatMonthDayWeekday(day2), text(row(list, 0), R.id.tvDate));
        assertEquals("100", text(row(list, 0), R.id.tvIncomeAmount));
        assertEquals("5", text(row(list, 0), R.id.tvExpensesAmount));
        // Within day 2, the 9:00 income comes before the 8:00 expense, so a day's bills are also
        // newest first.
        assertEquals("工资", text(row(list, 1), R.id.name));
        assertEquals(DateUtils.formatMonthDayWeekday(day1), text(row(list, 4), R.id.tvDate));
        assertEquals("20", text(row(list, 4), R.id.tvExpensesAmount));
        assertEquals("-20", text(row(list, 5), R.id.tvAmount));
        // The ad slot at position 3 takes a list position but its view is GONE.
        assertEquals(R.id.flAd, row(list, 3).getId());
        assertEquals(View.GONE, row(list, 3).getVisibility());

        // April of last year has no bills, so the overlay shows 暂无数据 and expenses read 0. The
        // title month is unpadded.
        pick(page.findViewById(R.id.llDate), year - 1, 4);
        waitUntil(() -> findText(state, "暂无数据") != null);
        assertEquals((year - 1) + "年4月", text(page, R.id.tvDate));
        assertEquals("0", text(page, R.id.tvExpensesAmount));

        // March of last year holds the single 7 expense of category 2, listed as 水果.
        pick(page.findViewById(R.id.llDate), year - 1, 3);
        waitUntil(() -> state.getVisibility() == View.GONE);
        assertEquals((year - 1) + "年3月", text(page, R.id.tvDate));
        assertEquals("7", text(page, R.id.tvExpensesAmount));
        assertNotNull(findText(laidOut(page), "水果"));
    }

    @Test
    public void detailSheetEditsAndDeletesTheBill() {
        MainActivity main = startMain();
        View page = billsPage(main);
        add(main, false, "午饭", R.id.num8);
        waitUntil(() -> "8".equals(text(page, R.id.tvExpensesAmount)));

        // Position 1 is the bill row under the day header at 0. Clicking it opens the detail
        // dialog.
        row(laidOut(page), 1).performClick();
        View detail = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("8", text(detail, R.id.tvAmount));
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()), text(detail, R.id.tvDate));
        assertEquals("餐饮", text(detail, R.id.tvClass));
        assertEquals("午饭", text(detail, R.id.tvRemark));

        detail.findViewById(R.id.tvUpdate).performClick();
        AddOrUpdateActivity editor = follow(main, AddOrUpdateActivity.class);
        View root = editor.getWindow().getDecorView();
        RecyclerView grid = editor.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter().getItemCount() == 31);
        // Editing preselects the bill's category and fills the expression with its amount, 8.
        assertEquals(View.VISIBLE, row(laidOut(root), 0).findViewById(R.id.ivSelectBorder).getVisibility());
        assertEquals("8", text(root, R.id.tvExpression));
        // Del removes the single digit 8, and keys 1 5 make 15, stored over the same bill rather
        // than as a new one.
        tap(root, R.id.Del, R.id.num1, R.id.num5, R.id.finish);
        assertTrue(editor.isFinishing());
        waitUntil(() -> "15".equals(text(page, R.id.tvExpensesAmount)));
        assertEquals("-15", text(row(laidOut(page), 1), R.id.tvAmount));

        row(laidOut(page), 1).performClick();
        // Delete asks for confirmation first. tvOK on the newest dialog removes the bill, and the
        // emptied month then shows 暂无数据.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
        View state = page.findViewById(R.id.loadStateView);
        waitUntil(() -> findText(state, "暂无数据") != null);
        assertEquals("0", text(page, R.id.tvExpensesAmount));
        assertNull(findText(laidOut(page), "餐饮"));
    }
}
