/*
 * Shows a month calendar whose days carry income and expense marks, plus the list of bills for the
 * selected day. When the calendar reports a new selection, the year, month and day fields are
 * updated, that day's bills are reloaded and, if the month differs, the month's marks are reloaded
 * too. Both loads run BillingQuery on AsyncExecutor and pass results back to the main thread,
 * where update and updateMarks change the views. Deleting a bill posts a BillingEvent; the
 * EventBus subscriber then reloads the list and the marks for the kept date.
 */
package com.dalneno.bookkeeping_1.billing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseActivity;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.bean.BillingEvent;
import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.SummaryItem;
import com.dalneno.bookkeeping_1.billing.adapter.BillingAdapter;
import com.dalneno.bookkeeping_1.billing.summary.BillingQuery;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.util.AsyncExecutor;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.util.SystemUtils;
import com.dalneno.bookkeeping_1.view.ConfirmDialog;
import com.dalneno.bookkeeping_1.view.DatePickerDialog;
import com.haibin.calendarview.CalendarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click listener, so onClick tells the date, add, today and back controls
 * apart by comparing view references.
 */
public class CalenderStatsActivity extends BaseActivity implements View.OnClickListener{
    private CalendarView calendarView;
    private RecyclerView recyclerView;
    private TextView dateText;
    private LinearLayout dateLayout;
    private TextView listTitle;
    private ImageView addButton;
    private ImageView todayButton;
    private ImageView backButton;

    /**
     * The selected date. Month is 1-based, as clampDay's February check and the picker's 1 to 12
     * range expect.
     */
    private int year;
    private int month;
    private int day;

    private BillingAdapter adapter;
    private BillingQuery repository;
    /**
     * The last map handed to the calendar, kept so updateMarks can remove days that the next map
     * no longer contains.
     */
    private HashMap<String, com.haibin.calendarview.Calendar> markedDays;

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, CalenderStatsActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SystemUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes refreshData receive BillingEvents. Because the subscriber is sticky,
        // a sticky event posted earlier is also delivered on registering.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_stats_calender);

        dateText = findViewById(R.id.tvDate);
        long current = System.currentTimeMillis();
        dateText.setText(DateUtils.formatYearMonth(current));

        dateLayout = findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);

        listTitle = findViewById(R.id.tvListTitle);
        addButton = findViewById(R.id.ivAdd);
        addButton.setOnClickListener(this);
        todayButton = findViewById(R.id.ivToday);
        todayButton.setOnClickListener(this);
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        initCalendar();
        initRecyclerView();
    }

    @Override
    protected void initViews() {
        super.initViews();
        repository = new BillingQuery();

        // 86400000 ms is one day, so the list starts with today's bills, from today's start up to
        // tomorrow's start.
        long current = System.currentTimeMillis();
        long todayStart = DateUtils.getDayStart(current);
        long nextDayStart = DateUtils.getDayStart(current + 86400000L);
        loadBillings(todayStart, nextDayStart);

        // These fields are set before any selection happens, so the first selection within the
        // current month does not trigger a second marks load.
        year = DateUtils.getYear(current);
        month = DateUtils.getMonth(current);
        day = DateUtils.getDayOfMonth(current);
        long monthStartMillis = DateUtils.getMonthStartMillis(year, month);
        long nextMonthStartMillis = DateUtils.getNextMonthStartMillis(year, month);
        loadDailyMarks(monthStartMillis, nextMonthStartMillis);
    }

    private void initCalendar(){
        calendarView = findViewById(R.id.calender);
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // The comparison has to run before the fields are overwritten. For example, moving
                // from March 15 to April 1 gives true, so April's marks are loaded.
                boolean isMonthChange = (year != calendar.getYear()) || (month != calendar.getMonth());
                year = calendar.getYear();
                month = calendar.getMonth();
                day = calendar.getDay();
                // The bill query covers one whole day from this millisecond value.
                long selectMillis = DateUtils.getDateMillis(year, month, day);

                updateTitle();
                loadBillings(selectMillis, selectMillis + 86400000L);

                if(isMonthChange){
                    long monthStartMillis = DateUtils.getMonthStartMillis(year, month);
                    long nextMonthStartMillis = DateUtils.getNextMonthStartMillis(year, month);
                    loadDailyMarks(monthStartMillis, nextMonthStartMillis);
                }
            }

            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }
        });
    }

    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no data; loadBillings fills it later through update.
        adapter = new BillingAdapter(getBaseContext(), null);
        adapter.setShowDetail(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BillingAdapter.OnBillingClickListener() {
            @Override
            public void onItemClick(View view, final BillingInfo info) {
                showBillingDetail(info);
            }
        });
    }
    
    private void showBillingDetail(final BillingInfo info){
        final Dialog dialog = new Dialog(this, R.style.base_dialog_style);
        dialog.setContentView(View.inflate(this, R.layout.dialog_billiing_detail, null));

        Window dialogWindow = dialog.getWindow();
        // The dialog is anchored to the bottom, spans the full width and is as tall as its
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.billing_menu_animStyle);
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        ((TextView)dialog.findViewById(R.id.tvAmount)).setText(info.getAmountText());
        ((TextView)dialog.findViewById(R.id.tvDate)).setText(DateUtils.formatDate(info.happenTime));
        ((TextView)dialog.findViewById(R.id.tvClass)).setText(info.itemName + "");
        TextView remarkView = dialog.findViewById(R.id.tvRemark);
        // A null or empty remark shows as an empty field.
        if(TextUtils.isEmpty(info.remark)){
            remarkView.setText("");
        }else{
            remarkView.setText(info.remark);
        }

        dialog.findViewById(R.id.tvUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail dialog is closed before the edit screen or the delete confirmation
                // opens, so the two never overlap.
                dialog.dismiss();
                startEdit(info);
            }
        });

        dialog.findViewById(R.id.tvDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirmDelete(info);
            }
        });

    }
    
    private void confirmDelete(final BillingInfo info){
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.del_one_billing), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                BillingDao billingDao = new BillingDao();
                // deleteById takes the id as a String, hence the concatenation.
                billingDao.deleteById(info.id + "");
                // type 3 tells subscribers that a bill was deleted
                BillingEvent event = new BillingEvent(BillingEvent.type_refresh_billing, null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onCancel() {

            }
        });

        dialog.show();
    }

    private void startEdit(BillingInfo info) {
        // For an existing bill, -1 is passed as the default time, whereas the add button passes
        // the selected day's start.
        long defaultHappenTime = -1;

        AddOrUpdateActivity.start(this, info, defaultHappenTime);
    }

    private void update(List<BillingInfo> billings){
        adapter.update(billings);
        // The list title is shown only when at least one bill exists; a null or empty list hides
        // it.
        if(billings != null && billings.size() != 0){
            listTitle.setVisibility(View.VISIBLE);
        }else{
            listTitle.setVisibility(View.GONE);
        }
    }

    private void updateMarks(HashMap<String, com.haibin.calendarview.Calendar> marks){
        // Every day in the old map that is missing from the new one has its scheme removed. After
        // a month change, every old key differs, so all old marks are cleared.
        if(markedDays != null && markedDays.size() > 0){
            for (Map.Entry<String, com.haibin.calendarview.Calendar> entryMap : markedDays.entrySet()){
                if(marks == null || marks.get(entryMap.getKey()) == null){
                    calendarView.removeSchemeDate(entryMap.getValue());
                }
            }
        }
        // The new map replaces the old one even when it is null.
        markedDays = marks;
        calendarView.setSchemeDate(markedDays);
    }

    private void loadBillings(long startMillis, long endMillis){
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; only the Runnable posted through AppGlobal touches the
                // views.
                final List<BillingInfo> billings = repository.queryBillings(startMillis, endMillis);
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        update(billings);
                    }
                });
            }
        });
    }

    private void loadDailyMarks(long startTime, long endTime){
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<SummaryItem> summaries = repository.querySummaries(startTime, endTime);
                // When the query returns null, nothing is posted, so the marks already on the
                // calendar stay as they are.
                if(summaries == null){
                    return;
                }

                // All marks get the year and month of startTime, and each summary supplies only
                // its day. startTime must therefore be a month start, as every caller passes.
                final int markYear = DateUtils.getYear(startTime);
                final int markMonth = DateUtils.getMonth(startTime);

                final HashMap<String, com.haibin.calendarview.Calendar> marks = new HashMap<>();
                for(int i = 0; i < summaries.size(); i++){
                    com.haibin.calendarview.Calendar calendarDay = new com.haibin.calendarview.Calendar();
                    calendarDay.setYear(markYear);
                    calendarDay.setMonth(markMonth);
                    calendarDay.setDay(summaries.get(i).day);
                    // Each day gets two schemes: first the income text, then the expense text.
                    calendarDay.addScheme(0xFF3EC588, summaries.get(i).getIncomeText());
                    calendarDay.addScheme(0xFFF96D6D, summaries.get(i).getExpenseText());

                    // Keys come from Calendar.toString(), the same form updateMarks uses to match
                    // old and new days.
                    marks.put(calendarDay.toString(), calendarDay);
                }

                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMarks(marks);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == dateLayout){
            showYearMonthPicker();
        }else if(v == addButton){
            // A new bill defaults to the start of the selected day rather than to the current
            // time.
            long defaultHappenTime = DateUtils.getDateMillis(year, month, day);
            AddOrUpdateActivity.start(this, null, defaultHappenTime);
        }else if(v == todayButton){
            // Changing the selection here leaves year, month and day to the select listener.
            calendarView.scrollToCurrent();
        }else if(v == backButton){
            finish();
        }
    }
    
    private void updateTitle(){
        // Builds the header from the fields, for example year, then the year label, then month,
        // then the month label.
        dateText.setText(year + getString(R.string.common_text_year)+ month + getString(R.string.common_text_month));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshData(BillingEvent event){
        Log.d("CalenderStatsActivity:","refreshData:" + event.getType());
        // Only the refresh type reloads data; other event types are just logged.
        if(event.getType() == BillingEvent.type_refresh_billing){
            // Reloads from the kept date and not from today, so after an edit or delete the user
            // stays on the same day and month.
            long currentDateTime = DateUtils.getDateMillis(year, month, day);
            loadBillings(currentDateTime, currentDateTime + 86400000L);
            long monthStartMillis = DateUtils.getMonthStartMillis(year, month);
            long nextMonthStartMillis = DateUtils.getNextMonthStartMillis(year, month);
            loadDailyMarks(monthStartMillis, nextMonthStartMillis);
        }
    }

    private void showYearMonthPicker(){
        DatePickerDialog dialog = new DatePickerDialog(this);
        dialog.setOnYearSelectedListener(new DatePickerDialog.OnYearSelectedListener() {
            @Override
            public void onSelected(int selectedYear, int selectedMonth) {
                // The kept day may not exist in the new month, so it is clamped first. For
                // example, day 31 becomes 30 for April. year and month are left to the select
                // listener, which reloads the marks when the month changes.
                calendarView.scrollToCalendar(selectedYear, selectedMonth, clampDay(selectedYear, selectedMonth, day));
            }

            @Override
            public void onCancel() {

            }
        });
        
        // The years offered run from 2023 up to the current year, and the picker opens on the
        // currently selected year and month.
        dialog.setYearRange(2023, DateUtils.getYear(System.currentTimeMillis()));
        dialog.setMonthRange(1, 12);
        dialog.setSelection(year, month);
        dialog.show();
    }

    /** Limits the day to the last day of the given month. */
    private int clampDay(int year, int month, int day) {
        // Every month has at least 28 days, so a day below 29 is returned unchanged.
        if (day < 29) {
            return day;
        }
        // February allows 29 days in a leap year and 28 otherwise; for example, day 30 in a
        // non-leap year becomes 28.
        if (month == 2) {
            int max = DateUtils.isLeapYear(year) ? 29 : 28;
            return Math.min(day, max);
        }
        if (month == 4 || month == 6 || month == 9 || month == 11) {
            return Math.min(day, 30);
        }
        // The remaining months have 31 days, so the day is returned unchanged.
        return day;
    }
}
