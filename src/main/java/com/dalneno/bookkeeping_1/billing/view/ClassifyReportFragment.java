/*
 * Shows a category report for one slice of time, chosen in three steps. The user picks a period
 * (year, month or week) from three text labels, then a time tab within that period, then expenses
 * or income from a type tab. Picking a period fetches a list of BillingDateRange slices through
 * BillingStatistics, caches it for that period, rebuilds the time tabs from it and selects the
 * last one. That selection stores the slice bounds in startTime and endTime and loads the report,
 * which update passes to ChartAdapter. A refresh BillingEvent clears all three caches and rebuilds
 * the month view.
 */
package com.dalneno.bookkeeping_1.billing.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseFragment;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.bean.BillingEvent;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.bean.ProportionItem;
import com.dalneno.bookkeeping_1.bean.Report;
import com.dalneno.bookkeeping_1.billing.adapter.ChartAdapter;
import com.dalneno.bookkeeping_1.billing.summary.BillingStatistics;
import com.dalneno.bookkeeping_1.billing.summary.BillingStatisticsImpl;
import com.dalneno.bookkeeping_1.util.AsyncExecutor;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.view.LoadStateView;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyReportFragment extends BaseFragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    /**
     * Created in onCreate, before any view exists, because every load path reads it off the main
     * thread.
     */
    private BillingStatistics reportDataSource;
    private RecyclerView recyclerView;
    private ChartAdapter classifyAdapter;

    private TextView yearText;
    private TextView monthText;
    private TextView weekText;

    /**
     * Cached breakdowns, one per period. Null means not loaded yet, while an empty list means
     * loaded with no slices; the load methods fill them and refreshData clears them.
     */
    private List<BillingDateRange> monthData;
    private List<BillingDateRange> yearData;

    private List<BillingDateRange> weekData;

    private TabLayout typeTabLayout;
    private TabLayout.Tab expensesTab;
    private TabLayout.Tab incomeTab;

    private LoadStateView loadStateView;
    private TabLayout timeTabLayout;

    /**
     * The period whose tabs are on screen. Load callbacks compare against it to drop results for a
     * period the user has already left.
     */
    private BillingStatistics.Period timeRange;
    private FlowType category = FlowType.EXPENSES;

    /**
     * Bounds of the selected time tab, used by every report load; until a time tab has been
     * selected, both are 0.
     */
    private long startTime;
    private long endTime;

    /**
     * True until the fragment is first marked visible. It decides whether the first month load
     * happens in setUserVisibleHint or in onCreateView.
     */
    private boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
        reportDataSource = new BillingStatisticsImpl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify_report, null);
        loadStateView = view.findViewById(R.id.loadStateView);
        initTimeTab(view);
        initTimeViews(view);
        initTypeTabs(view);
        initRecyclerView(view);

        // Each new view starts on the month period with expenses, matching the type tab that is
        // preselected.
        this.timeRange = BillingStatistics.Period.MONTH;
        this.category = FlowType.EXPENSES;

        // Registered after all views exist, because the sticky subscription can deliver a refresh
        // at once, and refreshData rebuilds tabs.
        EventBus.getDefault().register(this);
        log("onCreateView");

        // Covers the case where the fragment was marked visible before its view existed.
        // setUserVisibleHint then cleared firstLoad without loading, so the load happens here
        // instead.
        if(!firstLoad){
            loadMonthData();
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView");
        // Unregistering stops refreshData from rebuilding tabs after this view is gone.
        EventBus.getDefault().unregister(this);


        int bannerWidth = AppConfig.getScreenWidth();
        int bannerHeight = AppConfig.getBannerHeight();

        AdManager.getInstance().preload(AppConfig.rewardAdId, AdManager.AdType.BANNER);
        AdManager.getInstance().loadBannerAd(getActivity(), AppConfig.rewardAdId, bannerWidth, bannerHeight, null);
    }

    /**
     * The first time the fragment becomes visible, the month tabs are loaded, but only if the view
     * already exists. firstLoad is cleared either way, so later visibility changes load nothing
     * and onCreateView handles the deferred case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean visibleAndLoad = isVisibleToUser && firstLoad;
        if(visibleAndLoad){
            log("setUserVisibleHint:loadTimeTabInfoOfMonth");
            if(recyclerView != null){
                loadMonthData();
            }

            firstLoad = false;
        }
    }

    private void initRecyclerView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Stays empty until the first report arrives through update; item clicks are accepted and
        // ignored.
        classifyAdapter = new ChartAdapter(getContext(), null);
        recyclerView.setAdapter(classifyAdapter);
        classifyAdapter.setOnItemClickListener(new ChartAdapter.OnChartClickListener() {
            @Override
            public void onItemClick(View view, ProportionItem item) {
            }
        });


    }

    /**
     * Runs on the main thread. It drops all three cached lists so they are fetched again, then
     * forces the month period even if it is already current, which rebuilds the month tabs and
     * reloads the report.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshData(BillingEvent event){
        log("refreshData:" + event.getType());
        if(event.getType() == BillingEvent.type_refresh_billing){
            monthData = null;
            yearData = null;
            weekData = null;

            setTimeRange(BillingStatistics.Period.MONTH, true);
        }
    }

    /**
     * Fetches the report off the main thread and applies it on the main thread. The parameters are
     * captured by value, so a later change to the fields does not alter a load already started.
     */
    private void loadData(long startTime, long endTime, BillingStatistics.Period period, FlowType category){
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Report report = reportDataSource.getStatistics(startTime, endTime, period, category);

                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        update(report);
                    }
                });
            }
        });
    }



    private void update(Report report){
        // With categories present, the load view gets Color.WHITE & 0xFFFFFF, which is 0x00FFFFFF
        // (white with zero alpha, so transparent), and state 0. A null report or empty categories
        // give opaque white and state 3. The adapter receives the report in both cases.
        if(report != null && report.categories != null && report.categories.size() > 0){
            loadStateView.setBackground(Color.WHITE & 0xFFFFFF);
            loadStateView.setState(0);
        }else{
            loadStateView.setBackground(Color.WHITE);
            loadStateView.setState(3);
        }
        classifyAdapter.update(report);
    }

    private void initTimeViews(View view) {
        yearText = view.findViewById(R.id.tvYear);
        monthText = view.findViewById(R.id.tvMonth);
        weekText = view.findViewById(R.id.tvWeek);

        yearText.setOnClickListener(this);
        monthText.setOnClickListener(this);
        weekText.setOnClickListener(this);

    }

    private void initTypeTabs(View view) {
        typeTabLayout = view.findViewById(R.id.tab_layout);

        // TabLayout selects the first tab added to an empty layout, so expenses starts selected.
        // The listener is added afterwards, so that initial selection fires no load.
        expensesTab = typeTabLayout.newTab();
        expensesTab.setText(R.string.tab_expenses);
        typeTabLayout.addTab(expensesTab);

        incomeTab = typeTabLayout.newTab();
        incomeTab.setText(R.string.tab_inComing);
        typeTabLayout.addTab(incomeTab);



        typeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab == expensesTab){
                    switchCategory(FlowType.EXPENSES);
                }else if(tab == incomeTab){
                    switchCategory(FlowType.INCOMING);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initTimeTab(View view) {
        timeTabLayout = view.findViewById(R.id.tabTime);
        // The fragment itself handles time-tab selection; each time tab carries its
        // BillingDateRange as its tag, set in updateTimeTab.
        timeTabLayout.addOnTabSelectedListener(this);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tab in this layout is built by updateTimeTab with a BillingDateRange tag, so this
        // cast holds.
        BillingDateRange dateRange = (BillingDateRange) tab.getTag();
        onTimeSubTabSelected(dateRange);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Keeps the current period and time slice and changes only which flow is reported.
     */
    private void switchCategory(FlowType category){
        this.category = category;
        loadData(startTime, endTime, timeRange, category);
    }

    /**
     * Copies the slice bounds into the shared fields first, so a later type switch reuses them.
     */
    private void onTimeSubTabSelected(BillingDateRange range){
        this.startTime = range.startTime;
        this.endTime = range.endTime;


        log("switchTimeSeqSubTab:");
        log(DateUtils.formatDateTime(startTime));
        log(DateUtils.formatDateTime(endTime));
        loadData(startTime, endTime, timeRange, category);
    }

    @Override
    public void onClick(View view) {
        // Clicking the label of the period already active does nothing, because setTimeRange
        // returns early without force.
        if(view == yearText){
            switchTimeRange(BillingStatistics.Period.YEAR);
        }else if(view == monthText){
            switchTimeRange(BillingStatistics.Period.MONTH);
        }else if(view == weekText){
            switchTimeRange(BillingStatistics.Period.WEEK);
        }
    }

    private void switchTimeRange(BillingStatistics.Period range){
        setTimeRange(range, false);
    }

    /**
     * Without force, a repeat of the current period returns at once and keeps its tabs; with
     * force, the tabs are rebuilt. The label highlight changes before the load, so it follows the
     * click even while data is still being fetched.
     */
    private void setTimeRange(BillingStatistics.Period range, boolean force){
        if(this.timeRange == range && ! force){
            return;
        }

        this.timeRange = range;


        updateTimeRangeTabs(range);

        switch (this.timeRange){
            case YEAR:{
                loadYearData();
                break;
            }

            case MONTH:{
                loadMonthData();
                break;
            }
            case WEEK:{
                loadWeekData();
                break;
            }
        }
    }

    private void loadYearData(){
        // A cached list, even an empty one, is reused without a new query.
        if(yearData != null){
            updateTimeTab(yearData);
            return;
        }

        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                int currentYear = DateUtils.getYear(currentTime);

                // Covers eleven calendar years. For a current year Y, it runs from the start of Y
                // minus 10 up to the start of Y plus 1.
                long start = DateUtils.getYearStartMillis(currentYear - 10);
                long end = DateUtils.getNextYearStartMillis(currentYear);
                final List<BillingDateRange> list = reportDataSource.getBreakdown(start, end, BillingStatistics.Period.YEAR);
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        yearData = list;
                        // A period picked while this loaded keeps its own tabs; the list stays
                        // cached for a later switch.
                        if(timeRange != BillingStatistics.Period.YEAR){
                            return;
                        }
                        updateTimeTab(yearData);
                    }
                });
            }
        });
    }

    private void loadMonthData(){

        log("loadTimeTabInfoOfMonth");

        // Same cache rule as for years: any non-null list is reused.
        if(monthData != null){
            updateTimeTab(monthData);
        }else{
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    final int currentYear = DateUtils.getYear(currentTime);
                    int currentMonth = DateUtils.getMonth(currentTime);

                    // Covers thirteen months. For month 6 of year Y, it runs from the start of
                    // month 6 of Y minus 1 up to the start of month 7 of Y.
                    final long end = DateUtils.getNextMonthStartMillis(currentYear, currentMonth);
                    final long start = DateUtils.getMonthStartMillis(currentYear - 1, currentMonth);

                    final List<BillingDateRange> list = reportDataSource.getBreakdown(start, end, BillingStatistics.Period.MONTH);
                    AppGlobal.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            monthData = list;
                            // As for years, a period picked meanwhile keeps its own tabs.
                            if(timeRange != BillingStatistics.Period.MONTH){
                                return;
                            }
                            updateTimeTab(monthData);
                        }
                    });
                }
            });
        }

    }

    private void loadWeekData(){
        if(weekData != null){
            updateTimeTab(weekData);
            // A cached week list also resets the bounds to its last slice, the same slice that
            // updateTimeTab selects.
            if(weekData.size() > 0){
                startTime = weekData.get(weekData.size() - 1).startTime;
                endTime = weekData.get(weekData.size() - 1).endTime;
            }
            return;
        }


        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                // the last eight weeks
                long start = DateUtils.getWeekStart(currentTime - 8 * 7 * (long)24 * 60 * 60 * 1000);
                long end = DateUtils.getWeekEnd(currentTime);
                final List<BillingDateRange> list = reportDataSource.getBreakdown(start, end, BillingStatistics.Period.WEEK);
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        weekData = list;
                        // As for years, a period picked meanwhile keeps its own tabs and bounds.
                        if(timeRange != BillingStatistics.Period.WEEK){
                            return;
                        }
                        updateTimeTab(weekData);
                        // Only a non-empty list moves the bounds; otherwise they keep their
                        // previous values.
                        if(list != null && list.size() > 0){
                            startTime = list.get(list.size() - 1).startTime;
                            endTime = list.get(list.size() - 1).endTime;
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the time tabs first. A null or empty list then shows state 3 on opaque white and adds
     * no tabs, so no report load follows. Otherwise each slice becomes a tab added unselected, and
     * only the last one is selected, which fires onTabSelected once and loads its report.
     */
    private void updateTimeTab(List<BillingDateRange> list){
        log("updateTimeTab:");
        timeTabLayout.removeAllTabs();
        if(list == null || list.size() == 0){
            loadStateView.setBackground(Color.WHITE);
            loadStateView.setState(3);
            return;
        }else{
            loadStateView.setBackground(Color.WHITE & 0xFFFFFF);
            loadStateView.setState(0);
        }

        for(int i = 0; i < list.size(); i ++){
            TabLayout.Tab tab = timeTabLayout.newTab();
            tab.setTag(list.get(i));
            tab.setText(list.get(i).title);
            timeTabLayout.addTab(tab, false);
            if(i == list.size() - 1){
                tab.select();
            }
        }
    }

    /**
     * Gives the chosen period's label the select shape and the white text colour resource, and
     * gives the other two labels the normal shape and the grey colour resource.
     */
    private void updateTimeRangeTabs(BillingStatistics.Period range){
        switch (range){
            case YEAR:{
                yearText.setBackgroundResource(R.drawable.shape_stats_sub_tab_select);
                yearText.setTextColor(getContext().getResources().getColor(R.color.group_tab_FFFFFF));

                monthText.setBackgroundResource(R.drawable.shape_stats_sub_tab_normal);
                monthText.setTextColor(getContext().getResources().getColor(R.color.group_tab_C5C5C5));

                weekText.setBackgroundResource(R.drawable.shape_stats_sub_tab_normal);
                weekText.setTextColor(getContext().getResources().getColor(R.color.group_tab_C5C5C5));
                break;
            }

            case MONTH:{
                yearText.setBackgroundResource(R.drawable.shape_stats_sub_tab_normal);
                yearText.setTextColor(getContext().getResources().getColor(R.color.group_tab_C5C5C5));

                monthText.setBackgroundResource(R.drawable.shape_stats_sub_tab_select);
                monthText.setTextColor(getContext().getResources().getColor(R.color.group_tab_FFFFFF));

                weekText.setBackgroundResource(R.drawable.shape_stats_sub_tab_normal);
                weekText.setTextColor(getContext().getResources().getColor(R.color.group_tab_C5C5C5));
                break;
            }
            case WEEK:{
                yearText.setBackgroundResource(R.drawable.shape_stats_sub_tab_normal);
                yearText.setTextColor(getContext().getResources().getColor(R.color.group_tab_C5C5C5));

                monthText.setBackgroundResource(R.drawable.shape_stats_sub_tab_normal);
                monthText.setTextColor(getContext().getResources().getColor(R.color.group_tab_C5C5C5));

                weekText.setBackgroundResource(R.drawable.shape_stats_sub_tab_select);
                weekText.setTextColor(getContext().getResources().getColor(R.color.group_tab_FFFFFF));
                break;
            }
        }
    }

    /**
     * Discards its message, so the log calls in this class produce no output.
     */
    private void log(String log){
    }
}
