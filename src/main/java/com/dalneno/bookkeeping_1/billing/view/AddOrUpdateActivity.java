/*
 * An Android screen that creates a new billing record or edits an existing one, then saves it and
 * returns it as the activity result. Intent extras choose the mode: a BillingInfo under
 * "req_param_billing_info" means editing, and a positive "req_param_default_time" seeds the date
 * of a new record. Category lists for the expenses or income tab load on a background thread and
 * are applied on the main thread, where an edited record's category is pre-selected.
 * selectedCategory is shared by taps, loading and onConfirm, which builds the record from it and
 * the input panel's values, writes it through BillingDao, posts a refresh event and finishes.
 */
package com.dalneno.bookkeeping_1.billing.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseActivity;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.bean.BillingEvent;
import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.CategoryItem;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.adapter.BillTypeAdapter;
import com.dalneno.bookkeeping_1.billing.summary.CategoryProvider;
import com.dalneno.bookkeeping_1.billing.summary.DefaultCategoryProvider;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.util.AsyncExecutor;
import com.dalneno.bookkeeping_1.util.DateUtils;
import com.dalneno.bookkeeping_1.util.SystemUtils;
import com.dalneno.bookkeeping_1.util.ToastUtils;
import com.dalneno.bookkeeping_1.view.ActivityHelper;
import com.dalneno.bookkeeping_1.view.InputPanel;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 记录收入、支出
 */

public class AddOrUpdateActivity extends BaseActivity implements View.OnClickListener, InputPanel.OnFinishListener {

    /**
     * Result extra key under which onConfirm returns the saved record along with RESULT_OK.
     */
    public static final String RES_PARAM_BILLING_INFO = "res_param_billing_info";

    private ActivityHelper activityHelper;
    private ImageView backButton;
    private TabLayout tabLayout;
    private TabLayout.Tab expensesTab, incomingTab;
    private RecyclerView categoryRecycler;
    private BillTypeAdapter categoryAdapter;
    private InputPanel inputPanel;

    /**
     * Starts empty and is replaced by whole new lists on each load, not filled in place.
     */
    private List<CategoryItem> categories;//支出和收入的item集合

    private BillingInfo editingInfo;//单条账单信息的详细数据
    /**
     * Set only when the intent carried a record; onConfirm uses this flag, not editingInfo, to
     * choose update or insert, because onConfirm creates editingInfo for new records too.
     */
    private boolean editing = false;
    /**
     * -1 means no time was given; only values above 0 are used.
     */
    private long defaultTime = -1;//传入的时间

    private CategoryProvider dataSource;//获取category
    /**
     * Stays null until a category is tapped or markSelected matches the edited record's classId;
     * onConfirm reads its title, classId and flowType.
     */
    private CategoryItem selectedCategory;//选中的category


    /**
     * Launches without a result; each extra is added only when present, so a null record and a
     * time of 0 or less leave the screen in add mode.
     */
    public static void start(Activity context, BillingInfo editingInfo, long defaultTime) {

        Intent intent = new Intent();
        intent.setClass(context, AddOrUpdateActivity.class);
        if (editingInfo != null) {
            intent.putExtra("req_param_billing_info", editingInfo);
        }
        if (defaultTime > 0) {
            intent.putExtra("req_param_default_time", defaultTime);
        }

        SystemUtils.startActivity(context, intent);
    }


    /**
     * 添加账单
     */
    public static void startActivityForResult(Activity context, int requestCode) {
        // Passes a null record, which the screen reads back as null, so it opens in add mode.
        startActivityForResult(context, requestCode, null);
    }

    /**
     * 更新账单
     */
    private static void startActivityForResult(Activity context, int requestCode, BillingInfo editingInfo) {
        // Unlike start, the record extra is put even when null.
        Intent intent = new Intent();
        intent.setClass(context, AddOrUpdateActivity.class);
        intent.putExtra("req_param_billing_info", editingInfo);

        SystemUtils.startActivityForResultSafely(context, intent, requestCode);
    }

    /**
     * Launch from a fragment with FLAG_ACTIVITY_NEW_TASK; any exception while starting shows a
     * short toast on the main thread and prints the stack trace instead of propagating.
     */
    private static void startActivityForResult(Fragment fragment, int requestCode, BillingInfo editingInfo) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), AddOrUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("req_param_billing_info", editingInfo);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppGlobal.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.makeText(AppGlobal.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                }
            });

            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared AdManager, which onConfirm later asks whether an
        // interstitial can be shown.
        AdManager.getInstance().attach(this);

    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_add_or_update);
    }


    @Override
    public void initViews() {
        dataSource = new DefaultCategoryProvider();
        activityHelper = new ActivityHelper(this);

        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        // The presence of this extra alone decides edit mode.
        editingInfo = getIntent().getParcelableExtra("req_param_billing_info");
        if (editingInfo != null) {
            editing = true;
        }
        // Falls back to -1 when the extra is absent, matching the "no time" value of the field.
        defaultTime = getIntent().getLongExtra("req_param_default_time", -1);

        //赋值一个空集合，根据不同的记账类型，获取数据集合
        categories = new ArrayList<>();
        // setupTabs must come first because setupCategoryList selects its tabs; setupInputPanel
        // follows, and the grid's tap handler only reads inputPanel later.
        setupTabs();
        setupCategoryList();
        setupInputPanel();


    }


    /**
     * 设置收入、支出tab
     */
    private void setupTabs() {
        tabLayout = findViewById(R.id.tab_layout);

        // Added first, so TabLayout selects it automatically before the listener exists; later
        // selecting it again only triggers onTabReselected, which does nothing.
        expensesTab = tabLayout.newTab();
        expensesTab.setText(R.string.tab_expenses);
        tabLayout.addTab(expensesTab);

        incomingTab = tabLayout.newTab();
        incomingTab.setText(R.string.tab_inComing);
        tabLayout.addTab(incomingTab);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity against the stored Tab objects.
                if (tab == expensesTab) {
                    loadBillings(FlowType.EXPENSES);
                } else if (tab == incomingTab) {
                    loadBillings(FlowType.INCOMING);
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


    /**
     * 设置收入、支出列表
     */
    private void setupCategoryList() {

        // Four category columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4, RecyclerView.VERTICAL, false);
        categoryRecycler = findViewById(R.id.recyclerView);
        categoryRecycler.setLayoutManager(layoutManager);

        // The adapter begins with the empty list; real items arrive from loadBillingsAndSelect.
        categoryAdapter = new BillTypeAdapter(getBaseContext(), categories);
        categoryRecycler.setAdapter(categoryAdapter);


        if (editingInfo != null) {
            // The stored type is an enum ordinal (onConfirm writes ordinal()), so values()[type]
            // maps it back; a value outside the enum's range throws.
            FlowType type = FlowType.values()[editingInfo.type];
            if (type == FlowType.INCOMING) {
                // Switching from the auto-selected expenses tab fires onTabSelected, so an income
                // record also starts a plain income load alongside the pre-selecting one below.
                incomingTab.select();
            } else {
                expensesTab.select();
            }
            // classId is matched against CategoryItem.classId, which is what onConfirm stores in it.
            loadBillingsAndSelect(type, editingInfo.classId);
        } else {
            // New record: expenses list, nothing pre-selected.
            loadBillingsAndSelect(FlowType.EXPENSES, -1);
        }


        // 点击某一item
        categoryAdapter.setOnItemClickListener(new BillTypeAdapter.OnBillTypeClickListener() {
            @Override
            public void onItemClick(View v, CategoryItem item) {
                // When editing, this replaces the stored category that markSelected set, and a tap
                // before the list arrived keeps markSelected from setting it.
                selectedCategory = item;
                //点击item的时候展开输入面板
                inputPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    //设置输入面板
    private void setupInputPanel() {
        inputPanel = findViewById(R.id.input_panel);

        // In edit mode the panel is filled from the record and shown at once; otherwise this
        // method leaves visibility alone and a category tap shows it.
        if (editingInfo != null) {
            inputPanel.setDate(editingInfo.happenTime);
            inputPanel.setAmount(editingInfo.getAmount());
            inputPanel.setVisibility(View.VISIBLE);
            inputPanel.setRemarks(editingInfo.remark);
        } else if (defaultTime > 0) {
            inputPanel.setDate(defaultTime);
        } else {
            inputPanel.setDate(System.currentTimeMillis());
        }

        inputPanel.setOnFinishListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back cancels; onConfirm is the only place that sets RESULT_OK.
        if (v == this.backButton) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    /**
     * 点击提交按钮
     */
    @Override
    public void onConfirm(float v, String remarks, long timestamp) {
        // In edit mode the passed-in object itself is modified, so any other fields it carries go
        // to update unchanged.
        if (editingInfo == null) {
            editingInfo = new BillingInfo();
        }

        editingInfo.itemName = selectedCategory.title;
        editingInfo.classId = selectedCategory.classId;
        // Stored as an ordinal so setupCategoryList can map it back with values()[type].
        editingInfo.type = selectedCategory.flowType.ordinal();
        editingInfo.happenTime = timestamp;
        editingInfo.remark = remarks;
        editingInfo.setAmount(v);


        Intent intent = new Intent();
        // The result is set before the database write and finish, so the caller receives the
        // filled record.
        intent.putExtra(RES_PARAM_BILLING_INFO, editingInfo);

        setResult(Activity.RESULT_OK, intent);


        Log.e("jdoe", editingInfo.toString());
        BillingDao billingDao = new BillingDao();
        // The write runs synchronously on the calling thread; both branches then post the same
        // refresh event.
        if (editing) {
            billingDao.update(editingInfo);
            BillingEvent billingEvent = new BillingEvent(BillingEvent.type_refresh_billing, null);
            EventBus.getDefault().post(billingEvent);
        } else {
            billingDao.insert(editingInfo);
            BillingEvent billingEvent = new BillingEvent(BillingEvent.type_refresh_billing, null);
            EventBus.getDefault().post(billingEvent);
        }
        //添加完账单后插屏广告
        if (AdManager.getInstance().canShow(AppConfig.nativeAdId, AdManager.AdType.INTERSTITIAL)) {
            showInterstitialAd();
        }
        // Finishes right after starting the ad load, whether or not an ad was shown.
        finish();
    }


    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 曝光插屏广告
     */
    private void showInterstitialAd() {
        // No container and an empty listener are passed, so nothing here reacts to the ad's
        // outcome.
        AdManager.getInstance().loadIntoContainer(AppConfig.nativeAdId, AdManager.AdType.INTERSTITIAL, null,
                new AdManager.AdContainerListener() {
                });
    }



    @Override
    public void onDateClick(long v) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText("Select date");
        // Selectable range runs from the start of the year ten years back, but never before 2023,
        // to the end of the current year; when the current year minus 10 is below 2023, 2023 is
        // used.
        int year = DateUtils.getYear(System.currentTimeMillis());
        int startYear = year - 10;
        if (startYear < 2023) {
            startYear = 2023;
        }
        CalendarConstraints.Builder constraintsBuilder =
                new CalendarConstraints.Builder();
        DateValidatorPointForward dateValidatorPointForward = DateValidatorPointForward.from(DateUtils.getYearStartMillis(startYear));
        // One millisecond before next year's start keeps the whole current year selectable and
        // later years not.
        DateValidatorPointBackward dateValidatorPointBackward = DateValidatorPointBackward.before(DateUtils.getNextYearStartMillis(year) - 1);

        List<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        validators.add(dateValidatorPointForward);
        validators.add(dateValidatorPointBackward);
        // allOf requires a date to pass both the lower and the upper bound.
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators));

        builder.setCalendarConstraints(constraintsBuilder.build());

        final MaterialDatePicker<Long> picker = builder.build();
        picker.show(getSupportFragmentManager(), picker.toString());
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(Object selection) {
                // MaterialDatePicker reports the selection as UTC midnight in milliseconds, so its
                // UTC date is taken as that day in local time.
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utc.setTimeInMillis((Long) selection);
                // Calendar.MONTH is zero-based, so 1 is added before the year, month and day are
                // handed to getDateMillis as a local date.
                inputPanel.setDate(DateUtils.getDateMillis(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH)));
            }
        });

    }


    /**
     * Used by tab switches, so no category is pre-selected.
     */
    private void loadBillings(final FlowType type) {
        loadBillingsAndSelect(type, -1);
    }

    private void loadBillingsAndSelect(final FlowType type, final int classId) {
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; only the result crosses to the main thread.
                final List<CategoryItem> tempCategories = dataSource.getCategories(type);
                AppGlobal.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the main thread, in order with taps: a category tapped before the
                        // list arrived stays the chosen one.
                        if (classId != -1 && selectedCategory == null) {
                            markSelected(tempCategories, classId);
                        }
                        // The adapter gets the new list object; checked flags set on an earlier
                        // list do not carry over.
                        categories = tempCategories;
                        categoryAdapter.update(categories);
                    }
                });

            }
        });
    }

    /**
     * A null list is ignored. If several items share the classId, all are checked and the last one
     * becomes selectedCategory.
     */
    private void markSelected(List<CategoryItem> categories, int classId) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).classId == classId) {
                categories.get(i).checked = true;
                selectedCategory = categories.get(i);
            }
        }
    }
}
