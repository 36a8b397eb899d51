/*
 * Shows a year's income, expense and balance totals with per-month rows, for the year passed as
 * "req_param_year" or one picked later. initData inflates the layout, finds the views, builds the
 * month list and sets selectedYear and its label; initViews computes the first report. loadReport
 * computes a PeriodSummary through TotalsCalculator on a background thread for the half-open range
 * from one year's start to the next year's start, then on the main thread sets the load state and
 * hands the summary to update. loadReport relies on loadStateView and update on reportAdapter, so
 * initData's views must exist before initViews loads.
 */
package com.dalneno.bookkeeping_1.billing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseActivity;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.bean.PeriodSummary;
import com.dalneno.bookkeeping_1.bean.TotalItem;
import com.dalneno.bookkeeping_1.billing.adapter.MonthStatsAdapter;
import com.dalneno.bookkeeping_1.billing.summary.TotalsCalculator;
import com.dalneno.bookkeeping_1.util.AsyncExecutor;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.util.SystemUtils;
import com.dalneno.bookkeeping_1.view.DatePickerDialog;
import com.dalneno.bookkeeping_1.view.LoadStateView;

/**
 * 年报表
 */

public class AnnualReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Income, expense and balance texts are filled from the summary in update; the title views get
     * fixed yearly labels once.
     */
    private TextView dateView, incomeTitleView, incomeAmountView, expensesTitleView, expensesAmountView, remainView;
    private LinearLayout dateLayout;
    private RecyclerView reportRecycler;
    private MonthStatsAdapter reportAdapter;
    private TotalsCalculator dataSource;
    private ImageView backButton;
    private LoadStateView loadStateView;
    /**
     * Year shown in the label and preselected when the picker opens; only the picker's selection
     * changes it.
     */
    private int selectedYear;

    /**
     * The year travels as an int extra; nothing in this screen sets a result for the request code.
     */
    public static void startActivity(Activity activity, int requestCode, int year) {
        Intent intent = new Intent();
        intent.setClass(activity, AnnualReportActivity.class);
        intent.putExtra("req_param_year", year);

        SystemUtils.startActivityForResultSafely(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews() {
        super.initViews();

        // A missing extra gives year 0, which is passed to DateUtils as is.
        int year = getIntent().getIntExtra("req_param_year", 0);
        dataSource = new TotalsCalculator();
        // Range is from that year's start to the next year's start.
        loadReport(DateUtils.getYearStartMillis(year), DateUtils.getNextYearStartMillis(year));

    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_annual_report);

        incomeAmountView = findViewById(R.id.tvIncomeAmount);
        expensesAmountView = findViewById(R.id.tvExpensesAmount);

        incomeTitleView = findViewById(R.id.tvIncomeTitle);
        incomeTitleView.setText(R.string.title_income_year);
        expensesTitleView = findViewById(R.id.tvExpensesTitle);
        expensesTitleView.setText(R.string.title_expense_year);

        remainView = findViewById(R.id.tvRemain);

        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        setupRecycler();
        // The label and selectedYear start at the intent's year, which initViews loads first.
        selectedYear = getIntent().getIntExtra("req_param_year", 0);

        dateView = findViewById(R.id.tvDate);
        dateView.setText(selectedYear + getString(R.string.common_text_year));
        dateLayout = findViewById(R.id.llDate);
        dateLayout.setOnClickListener(this);

        loadStateView = findViewById(R.id.loadStateView);


    }

    private void loadReport(final long startMillis, final long endMillis) {

        // 加载中
        loadStateView.setState(1);
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final PeriodSummary summary = dataSource.calculateTotals(startMillis, endMillis);

                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // A null summary, null items or an empty list all count as no data; update
                        // runs in both cases.
                        if (summary == null || summary.items == null || summary.items.size() == 0) {
                            // 无数据
                            loadStateView.setState(3);
                        } else {
                            loadStateView.setState(0);
                        }

                        update(summary);
                    }
                });

            }
        });
    }

    private void update(PeriodSummary summary) {
        // Replaces the month rows with the summary's items and then the three total texts.
        reportAdapter.update(summary.items);

        incomeAmountView.setText(summary.getIncomeText());
        expensesAmountView.setText(summary.getExpenseText());
        remainView.setText(summary.getBalanceText());

    }

    private void setupRecycler() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        reportRecycler = findViewById(R.id.recyclerView);

        reportRecycler.setLayoutManager(layoutManager);

        // Created with no items; the first loadReport fills it.
        reportAdapter = new MonthStatsAdapter(getBaseContext(), null);
        reportRecycler.setAdapter(reportAdapter);

        // Month rows are clickable but the handler does nothing.
        reportAdapter.setOnItemClickListener(new MonthStatsAdapter.OnMonthClickListener() {
            @Override
            public void onItemClick(View v, TotalItem totalItem) {

            }
        });
    }


    /**
     * 选择年份
     */
    private void showYearPicker() {
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this);
        datePickerDialog.setOnYearSelectedListener(new DatePickerDialog.OnYearSelectedListener() {
            @Override
            public void onSelected(int year, int month) {
                // Label and report follow the picked year; the month argument is not used here.
                selectedYear = year;
                dateView.setText(selectedYear + getString(R.string.common_text_year));
                loadReport(DateUtils.getYearStartMillis(selectedYear), DateUtils.getNextYearStartMillis(selectedYear));

            }

            @Override
            public void onCancel() {

            }
        });
        // Same window as the add screen's date picker: ten years back but not before 2023, up to
        // the current year.
        int startYear = DateUtils.getYear(System.currentTimeMillis()) - 10;
        if (startYear < 2023) {
            startYear = 2023;
        }
        datePickerDialog.setYearRange(startYear, DateUtils.getYear(System.currentTimeMillis()));
        datePickerDialog.setMonthRange(1, 12);
        // Opens on the year currently shown, with month 0.
        datePickerDialog.setSelection(selectedYear, 0);
        datePickerDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity; the date row opens the year picker and back simply
        // finishes.
        if (v == this.dateLayout) {
            showYearPicker();
        } else if (v == this.backButton) {
            finish();
        }
    }

}
