/*
 * Manual test screen: four buttons insert, query, delete and update billing records through
 * BillingDao, and two charts are filled with fixed and random sample data. A query stores its
 * first record in selected, which the update button then renames and writes back. Delete takes the
 * record id as typed into the text field.
 */
package com.dalneno.bookkeeping_1;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.summary.CategoryData;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.view.BarChart;
import com.dalneno.bookkeeping_1.view.PieChart;

import java.util.ArrayList;
import java.util.List;

public class TestMainActivity extends AppCompatActivity implements View.OnClickListener {
    private Button addButton;
    private Button deleteButton;
    private Button queryButton;
    private Button updateButton;
    private EditText idInput;
    BillingDao billingDao;
    BillingInfo selected;


    PieChart pieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        queryButton = findViewById(R.id.btn_get);
        queryButton.setOnClickListener(this);
        idInput = findViewById(R.id.etId);
        updateButton = findViewById(R.id.btn_update);
        updateButton.setOnClickListener(this);
        billingDao = new BillingDao();


        pieChart = findViewById(R.id.chart);
        // Six slices whose fractions add up to about 0.875 (0.25 + 0.25678 + 0.1345 + 0.199999 +
        // 0.019 + 0.015); several share the same name.
        PieChart.PieSlice a = new PieChart.PieSlice(); a.name = "吃饭" ; a.percent = 0.25f; a.color = 0xffffff00;
        PieChart.PieSlice b = new PieChart.PieSlice(); b.name = "水果" ; b.percent = 0.25678f; b.color = 0xff00ff00;
        PieChart.PieSlice c = new PieChart.PieSlice(); c.name = "KTV" ; c.percent = 0.1345f; c.color = 0xff00ffff;
        PieChart.PieSlice d = new PieChart.PieSlice(); d.name = "吃饭" ; d.percent = 0.199999f; d.color = 0xff55ff00;
        PieChart.PieSlice e = new PieChart.PieSlice(); e.name = "吃饭" ; e.percent = 0.019f; e.color = 0xff55ff66;
        PieChart.PieSlice f = new PieChart.PieSlice(); f.name = "吃饭2" ; f.percent = 0.015f; f.color = 0xffff0000;

        List<PieChart.PieSlice> list = new ArrayList<>();
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
        list.add(e);
        list.add(f);

        pieChart.setDrawList(list, 32);

        pieChart.setCenterText("-1200", 48, 32);

        BarChart barChart = findViewById(R.id.barchart);
        ArrayList<BarChart.BarEntry> barlist = new ArrayList<>();
        // Thirty bars labelled 1 to 30, each with a random value in the range 10 up to but not
        // including 1010, so the chart differs on every launch.
        for(int index = 0; index < 30; index ++) {
            BarChart.BarEntry entry = new BarChart.BarEntry();
            entry.label = (index + 1) + "";
            entry.value = (float) (Math.random()*1000+10);
            barlist.add(entry);
        }
        barChart.setLabelColor(0xff292929);
        barChart.setBarColor(0xffff0000);
        barChart.setDrawList(barlist, 30);

    }


    @Override
    public void onClick(View v) {
        if (v == addButton) {
            addSampleBill();
        } else if (v == queryButton) {
            long currentTime = System.currentTimeMillis();
            // currentTime is in milliseconds, so adding 3600 widens the end of the range by only
            // 3.6 seconds; the start of 0 covers every earlier time.
            List<BillingInfo> records = billingDao.queryBills(0, currentTime + 3600);
            if (null != records) {
                for (int index = 0; index < records.size(); index++) {
                    Log.e("tester", records.get(index).toString());
                    // Only the first record returned is kept as the target for a later update; an
                    // empty result leaves the previous selection in place.
                    if (index == 0) {
                        selected = records.get(index);
                    }
                }
            } else {
                Log.e("tester", "查找失败");
            }
        } else if (v == deleteButton) {
            // The raw text is passed on unchecked, so an empty field sends an empty string as the
            // id.
            billingDao.deleteById(idInput.getText().toString());
        } else if (v == updateButton && null != selected) {
            selected.itemName = "修改过的";
            billingDao.update(selected);
        }
    }

    /**
     * Adds a sample expense of 10 in the first category, dated now.
     */
    public void addSampleBill() {
        BillingInfo info = new BillingInfo();
        info.happenTime = System.currentTimeMillis();
        // The type is stored as the enum ordinal, so reordering FlowType constants would change
        // the meaning of records already saved.
        info.type = FlowType.EXPENSES.ordinal();
        info.classId = 1;
        info.itemName = CategoryData.getName(info.classId, FlowType.EXPENSES);
        info.setAmount(10);
        billingDao.insert(info);
    }


}
