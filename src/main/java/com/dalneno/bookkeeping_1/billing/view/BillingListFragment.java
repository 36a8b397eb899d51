/*
 * Shows one month of billing records with its income, expense and balance totals, and lets the
 * user change month, open a record's detail sheet, edit or delete it, or add a new one. The month
 * on screen lives in the year and month fields. Every path that changes it (pull gestures, the
 * date picker) updates dateText and then calls loadData with that month's start and the next
 * month's start. loadData reads totals through DailyBillingSource on AsyncExecutor and hands them
 * back to the main thread for update. Deleting a record posts a BillingEvent, which comes back
 * through refreshData and reloads the current month.
 */
package com.dalneno.bookkeeping_1.billing.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseFragment;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.common.PrefsUtils;
import com.dalneno.bookkeeping_1.bean.BillingEvent;
import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.PeriodTotals;
import com.dalneno.bookkeeping_1.billing.adapter.BillingAdapter;
import com.dalneno.bookkeeping_1.billing.summary.DailyBillingBuilder;
import com.dalneno.bookkeeping_1.billing.summary.DailyBillingSource;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.util.AsyncExecutor;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.view.ActivityHelper;
import com.dalneno.bookkeeping_1.view.ConfirmDialog;
import com.dalneno.bookkeeping_1.view.DatePickerDialog;
import com.dalneno.bookkeeping_1.view.LoadStateView;
import com.dalneno.bookkeeping_1.view.RewardDialog;
import com.dalneno.bookkeeping_1.view.VerticalSwipeRefreshLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账单列表 fragment
 */
public class BillingListFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView recyclerView;


    FloatingActionButton addButton;
    BillingDao billingDao;

    TextView statsButton;

    /**
     * Created in initRecyclerView with no rows; it gets its rows from update, and its item clicks
     * open showDetailDialog.
     */
    private BillingAdapter billingAdapter;

    private TextView incomeText;
    private TextView expensesText;
    private TextView remainText;
    private TextView dateText;
    private LinearLayout dateLayout;
    private LoadStateView loadStateView;
    private ImageView calendarIcon;
    private VerticalSwipeRefreshLayout refreshLayout;

    /**
     * Created in initViews and dismissed in onDestroyView; loadData hides it after each load
     * returns.
     */
    private ActivityHelper loadingDialog;
    private DailyBillingSource billingDataSource;

    /**
     * The month on screen. It is set from the clock in initViews and changed by pulls and by the
     * date picker; refreshData reloads whatever month these fields hold.
     */
    private int year;
    private int month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_billing, null);
        // Both helpers must exist before initViews, because initViews starts the first load, which
        // reads billingDataSource.
        billingDataSource = new DailyBillingBuilder();
        billingDao = new BillingDao();
        initViews(view);


        // Registering after initViews matters here. The subscription is sticky, so a BillingEvent
        // posted earlier as sticky can reach refreshData right away, and refreshData needs year,
        // month and the views already set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log("onDestroyView");
        // loadingDialog is built in initViews, so this relies on onCreateView having run to the
        // end.
        loadingDialog.dismiss();


        int bannerWidth = AppConfig.getScreenWidth();
        int bannerHeight = AppConfig.getBannerHeight();

        AdManager.getInstance().preload(AppConfig.interstitialAdId, AdManager.AdType.BANNER);
        AdManager.getInstance().loadBannerAd(getActivity(), AppConfig.interstitialAdId, bannerWidth, bannerHeight, null);



        // Unregistering stops refreshData from running after this view is gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the refresh type triggers a reload, and it reloads the month
     * held in year and month rather than today's month, so a user who moved to another month stays
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshData(BillingEvent event){
        if(event.getType() == BillingEvent.type_refresh_billing){
            loadData(DateUtils.getMonthStartMillis(year, month), DateUtils.getNextMonthStartMillis(year, month));
        }
    }

    private void initViews(View view) {
        addButton = view.findViewById(R.id.floatingButton);
        addButton.setOnClickListener(this);

        initRecyclerView(view);

        // One clock reading feeds both the year and month fields and the first load's bounds, so
        // they describe the same moment.
        long currentMillis = System.currentTimeMillis();
        year = DateUtils.getYear(currentMillis);
        month = DateUtils.getMonth(currentMillis);



        statsButton = view.findViewById(R.id.tvStats);
        statsButton.setOnClickListener(this);

        incomeText = view.findViewById(R.id.tvIncomeAmount);
        expensesText = view.findViewById(R.id.tvExpensesAmount);
        remainText = view.findViewById(R.id.tvRemain);



        dateLayout = view.findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);

        dateText = view.findViewById(R.id.tvDate);
        // The label is the year, the year string, the month, then the month string; the pull and
        // picker handlers build it the same way.
        dateText.setText(year + getContext().getString(R.string.common_text_year) + month + getContext().getString(R.string.common_text_month));

        calendarIcon = view.findViewById(R.id.ivCalender);
        calendarIcon.setOnClickListener(this);

        // Pulling up past the threshold shows the next month, pulling down the previous one.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPullRefreshListener(new VerticalSwipeRefreshLayout.PullRefreshListener() {
            @Override
            public void onPullRelease(int direction) {
                // A time inside the month to show: the next month's start, or the last moment before
                // this month's start.
                long time = direction == VerticalSwipeRefreshLayout.DIRECTION_UP
                        ? DateUtils.getNextMonthStartMillis(year, month) : DateUtils.getMonthStartMillis(year, month) - 1;
                // Pulling down from the first month of a year lands one millisecond before that
                // month's start, which falls in the previous year's last month, so year and month
                // roll back together. Pulling up from the last month rolls forward the same way.
                year = DateUtils.getYear(time);
                month = DateUtils.getMonth(time);
                dateText.setText(year + getString(R.string.common_text_year) + month + getString(R.string.common_text_month));
                loadData(DateUtils.getMonthStartMillis(year, month), DateUtils.getNextMonthStartMillis(year, month));
            }
        });


        // loadingDialog and loadStateView must be set before loadData below, which calls setState
        // at once and hides the dialog when the load returns.
        loadingDialog = new ActivityHelper(getActivity());
        loadStateView = view.findViewById(R.id.loadStateView);



        // These bounds come from the same timestamp as year and month, but through the
        // timestamp-based DateUtils calls rather than the year-and-month ones.
        long start = DateUtils.getMonthStart(currentMillis);
        long end = DateUtils.getNextMonthStart(currentMillis);
        loadData(start, end);

        // Runs once, three seconds after the views are built. If the adapter reports no ad shown,
        // every row is rebound; if an ad is already shown, nothing happens.
        AppGlobal.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                BillingListFragment.this.log("timeout, try to refresh!");
                if(! billingAdapter.isAdShown()){
                    log("notifyDataSetChanged");
                    billingAdapter.notifyDataSetChanged();
                }
            }
        }, 3000);
    }

    private void initRecyclerView(View view) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);


        // Starts with null data; the first rows arrive through update once loadData returns.
        billingAdapter = new BillingAdapter(getContext(), null);
        recyclerView.setAdapter(billingAdapter);
        billingAdapter.setOnItemClickListener(new BillingAdapter.OnBillingClickListener() {
            @Override
            public void onItemClick(View view, BillingInfo billingInfo) {
                showDetailDialog(billingInfo);
            }
        });

    }

    /**
     * Sets state 1 at once, queries on AsyncExecutor off the main thread, then switches back to
     * the main thread before touching any view.
     */
    private void loadData(final long startTime, final long endTime){
        loadStateView.setState(1);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final PeriodTotals totals = billingDataSource.getDailyBills(startTime, endTime);
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Null totals, null records or an empty list all give state 3, otherwise
                        // state 0. update still runs in every case so the list and amounts are
                        // replaced, and pull refreshing is stopped so a pull gesture ends.
                        if(totals == null || totals.records == null || totals.records.size() == 0){
                            loadStateView.setState(3);
                        }else{
                            loadStateView.setState(0);
                        }
                        update(totals);
                        loadingDialog.hide();
                        refreshLayout.setPullRefreshing(false);
                    }
                });
            }
        });

    }

    /**
     * Null totals clear the list and show "0" in all three amounts; otherwise the amounts use the
     * text that PeriodTotals formats itself.
     */
    private void update(PeriodTotals totals){
        if(totals != null){
            billingAdapter.update(totals.records);
            remainText.setText(totals.getBalanceText());
            incomeText.setText(totals.getIncomeText());
            expensesText.setText(totals.getExpenseText());

        }else{
            billingAdapter.update(null);
            remainText.setText("0");
            incomeText.setText("0");
            expensesText.setText("0");
        }

    }

    @Override
    public void onClick(View view) {
        // Compares by identity with the views stored in initViews; a click from any other view is
        // ignored.
        if (view == addButton) {
            onAddClick();
        } else if (statsButton == view) {
            openAnnualReport();
        } else if (dateLayout == view) {
            showDatePicker();
        }else if(calendarIcon == view){
            CalenderStatsActivity.start(getContext());
        }
    }

    /**
     * Picking a year and month works like a pull: it updates the fields and the label, then loads
     * that month. Cancelling leaves everything unchanged.
     */
    private void showDatePicker(){
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity());
        datePickerDialog.setOnYearSelectedListener(new DatePickerDialog.OnYearSelectedListener() {
            @Override
            public void onSelected(int year, int month) {
                BillingListFragment.this.year = year;
                BillingListFragment.this.month = month;

                dateText.setText(BillingListFragment.this.year + getContext().getString(R.string.common_text_year)
                        + BillingListFragment.this.month + getContext().getString(R.string.common_text_month));

                long start = DateUtils.getMonthStartMillis(BillingListFragment.this.year, BillingListFragment.this.month);
                long end = DateUtils.getNextMonthStartMillis(BillingListFragment.this.year, BillingListFragment.this.month);
                loadData(start, end);
            }

            @Override
            public void onCancel() {

            }
        });
        // The offered years run from ten years back to the current year, but never start below
        // 2023. In 2030 the range is 2020 to 2030; in 2025 it is 2023 to 2025.
        int minYear = DateUtils.getYear(System.currentTimeMillis()) - 10;
        if(minYear < 2023){
            minYear = 2023;
        }
        datePickerDialog.setYearRange(minYear, DateUtils.getYear(System.currentTimeMillis()));
        datePickerDialog.setMonthRange(1, 12);
        // Opens on the month already on screen.
        datePickerDialog.setSelection(year, month);
        datePickerDialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openAnnualReport() {
        // Date.getYear counts from 1900, so adding 1900 gives the calendar year. That year is
        // passed to the report screen with request code 100.
        Date date = new Date(System.currentTimeMillis());
        AnnualReportActivity.startActivity(getActivity(), 100, date.getYear() + 1900);
    }



    /**
     * An unlock flag stored in preferences opens the editor directly. Without it, if a reward ad
     * can be shown, a RewardDialog asks first: confirming starts the ad and cancelling does
     * nothing. With no ad available, the editor opens straight away. A null record opens the
     * editor for a new entry, whereas openEdit passes an existing one.
     */
    private void onAddClick() {
        boolean unlock = (boolean) PrefsUtils.getValue(getContext(), "sp_key_unlock", false);
        if (unlock) {
            AddOrUpdateActivity.start(getActivity(), null, -1L);
        }else{
            boolean canShowAd = AdManager.getInstance().canShow(AppConfig.splashAdId, AdManager.AdType.REWARD);
            if(canShowAd){
                RewardDialog rewardDialog = new RewardDialog(getActivity(), new RewardDialog.OnRewardListener() {
                    @Override
                    public void onConfirm() {
                        showRewardAd();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                rewardDialog.show();
            }else{
                AddOrUpdateActivity.start(getActivity(), null, -1L);
            }
        }


    }

    private void showRewardAd(){
        AdManager.getInstance().loadIntoContainer(AppConfig.splashAdId, AdManager.AdType.REWARD, null, new AdManager.AdContainerListener() {
        });
    }

    private void openEdit(BillingInfo info) {
        AddOrUpdateActivity.start(getActivity(), info, -1L);
    }

    private void confirmDelete(BillingInfo info) {
        // On confirm, the record is deleted by its id as a string and a refresh BillingEvent is
        // posted. That event reaches refreshData here on the main thread and reloads the month on
        // screen, and it also reaches any other registered subscriber.
        new ConfirmDialog(getActivity(), getString(R.string.del_one_billing), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                BillingDao billingDao = new BillingDao();
                billingDao.deleteById("" + info.id);

                BillingEvent event = new BillingEvent(BillingEvent.type_refresh_billing, null);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void showDetailDialog(BillingInfo info) {
        // The detail sheet spans the full width, wraps its height and sits at the bottom of the
        // window with its own animation style.
        Dialog detailDialog = new Dialog(getActivity(), R.style.base_dialog_style);
        View rootView = View.inflate(getContext(), R.layout.dialog_billiing_detail, null);
        detailDialog.setContentView(rootView);

        Window window = detailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.billing_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        detailDialog.show();

        ((TextView)detailDialog.findViewById(R.id.tvAmount)).setText(info.getAmountText());
        ((TextView)detailDialog.findViewById(R.id.tvDate)).setText(DateUtils.formatDate(info.happenTime));
        ((TextView)detailDialog.findViewById(R.id.tvClass)).setText(info.itemName + "");

        TextView remarkText = detailDialog.findViewById(R.id.tvRemark);
        // An empty or null remark shows as blank text.
        if(TextUtils.isEmpty(info.remark)){
            remarkText.setText("");
        }else{
            remarkText.setText(info.remark);
        }

        // Both actions dismiss the sheet before opening the editor or the delete confirmation, so
        // only one dialog is on screen at a time.
        detailDialog.findViewById(R.id.tvUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailDialog.dismiss();
                openEdit(info);
            }
        });

        detailDialog.findViewById(R.id.tvDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailDialog.dismiss();
                confirmDelete(info);
            }
        });
    }

    private void log(String log){
        // Messages go to the debug log under the AdManager tag with a BillingListFragment prefix.
        Log.d("AdManager", "BillingListFragment:" + log);
    }
}
