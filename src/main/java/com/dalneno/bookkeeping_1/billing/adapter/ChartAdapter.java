/*
 * Shows a category report as a list: the first row holds a pie chart, a bar chart, section titles
 * and a banner ad, and each following row shows one category's amount, share and progress bar.
 * update turns the Report into pie slices (each category's share of the total) and bar entries
 * (per-period ratios labelled by date), then redraws. Both chart lists are built only in update,
 * so a Report passed only to the constructor leaves the charts with null data. Category rows sit
 * one position after their index in stats.categories, and clicks on them go to an optional
 * listener.
 */
package com.dalneno.bookkeeping_1.billing.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.bean.ChartSlice;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.bean.ProportionItem;
import com.dalneno.bookkeeping_1.bean.Report;
import com.dalneno.bookkeeping_1.billing.summary.BillingStatistics;
import com.dalneno.bookkeeping_1.billing.summary.CategoryData;
import com.dalneno.bookkeeping_1.billing.summary.ChartColors;
import com.dalneno.bookkeeping_1.util.DensityUtils;
import com.dalneno.bookkeeping_1.view.BarChart;
import com.dalneno.bookkeeping_1.view.PieChart;

import java.util.ArrayList;
import java.util.List;

public class ChartAdapter extends RecyclerView.Adapter<ChartAdapter.ChartViewHolder> {
  /**
   * Both bind methods dereference this without checks. getItemCount returns zero rows when it or
   * its categories are null, so no bind runs in that case.
   */
  public Report stats;
  private Context context;
  private OnChartClickListener listener;

  private List<PieChart.PieSlice> pieEntries;
  private List<BarChart.BarEntry> barEntries;

  public void setOnItemClickListener(OnChartClickListener listener) {
    this.listener = listener;
  }

  public ChartAdapter(Context context, Report stats) {
    this.context = context;
    this.stats = stats;
  }

  public void update(Report stats) {
    this.stats = stats;
    // Missing categories clear the pie data rather than keeping the previous report's slices.
    if (this.stats == null || this.stats.categories == null) {
      pieEntries = null;
    } else {
      List<PieChart.PieSlice> entries = new ArrayList<>();
      for (int i = 0; i < this.stats.categories.size(); i ++) {
        ProportionItem item = this.stats.categories.get(i);
        PieChart.PieSlice slice = new PieChart.PieSlice();
        slice.name = item.label;
        // Each slice's percent is its amount divided by the report total, so 30 out of 120 gives
        // 0.25.
        slice.percent = item.getAmount() / stats.getTotal();
        // The colour is chosen from the slice's position in the list and the report's flow type.
        slice.color = ChartColors.getColor(i, this.stats.flowType);
        entries.add(slice);
      }
      pieEntries = entries;
    }

    // Bar entries are built independently of the pie data, so either list can be null while the
    // other is filled.
    if (this.stats == null || this.stats.slices == null) {
      barEntries = null;
    } else {
      List<BarChart.BarEntry> entries = new ArrayList<>();
      for (int i = 0; i < this.stats.slices.size(); i ++) {
        ChartSlice slice = this.stats.slices.get(i);
        BarChart.BarEntry entry = new BarChart.BarEntry();
        // The label depends on period: YEAR uses month, MONTH uses day, and WEEK joins
        // both with a dash, e.g. 3 and 9 give "3-9". Any other period leaves the label unset.
        if (this.stats.period == BillingStatistics.Period.YEAR) {
          entry.label = "" + slice.month;
        } else if (this.stats.period == BillingStatistics.Period.MONTH) {
          entry.label = "" + slice.day;
        }
        if (this.stats.period == BillingStatistics.Period.WEEK) {
          entry.label = slice.month + "-" + slice.day;
        }
        // The bar value is the slice's ratio as stored, with no scaling applied here.
        entry.value = slice.ratio;
        entries.add(entry);
      }
      barEntries = entries;
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return TYPE_TOP;
    }
    return TYPE_ITEM;
  }

  /**
   * The holder constructor compares its viewType against these to decide which child views to look
   * up.
   */
  private int TYPE_TOP = 0;
  private int TYPE_ITEM = 1;

  @Override
  public ChartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == TYPE_TOP) {
      view = LayoutInflater.from(context).inflate(R.layout.item_classify_stats_top, parent, false);
    } else {
      view = LayoutInflater.from(context).inflate(R.layout.item_classify_stats, parent, false);
    }
    ChartViewHolder holder = new ChartViewHolder(view, viewType);
    return holder;
  }

  @Override
  public void onBindViewHolder(final ChartViewHolder holder, int position) {
    if (position == 0) {
      bindTopHolder(holder);
    } else {
      bindItem(holder, position);
    }
  }

  public void bindTopHolder(final ChartViewHolder holder) {
    // The chart data comes from the lists prepared in update and may be null.
    holder.pieChart.setDrawList(pieEntries, 20);
    // Expense reports get one centre text colour, and every other flow type gets the other.
    if (stats.flowType == FlowType.EXPENSES) {
      holder.pieChart.setCenterText(stats.getTotalText(), 16, 0xFFF96D6D);
    } else {
      holder.pieChart.setCenterText(stats.getTotalText(), 16, 0xFF3EC588);
    }
    // The bar font size and the second setDrawList argument are given in dp and converted to
    // pixels, so they scale with screen density.
    holder.barChart.setValueFontSize(DensityUtils.dpToPx(context, 8));
    holder.barChart.setDrawList(barEntries, DensityUtils.dpToPx(context, 12));
    holder.barChart.setBarColor(ChartColors.getDefaultColor(stats.flowType));
    holder.barChart.setLabelColor(0xFFC6C6C6);
    if (this.stats.period == BillingStatistics.Period.MONTH) {
      holder.barChart.setLabelShowPeriod(5);
    } else {
      holder.barChart.setLabelShowPeriod(1);
    }

    // Titles switch only on INCOMING, so any other flow type gets the expense titles.
    if (stats.flowType == FlowType.INCOMING) {
      holder.rateTitle.setText(R.string.title_income_rate);
      holder.rankingTitle.setText(R.string.title_income_rank);
    } else {
      holder.rateTitle.setText(R.string.title_expense_rate);
      holder.rankingTitle.setText(R.string.title_expense_rank);
    }

    // The ad is requested again on every bind of the header row.
    showAd(holder);
  }

  private void showAd(final ChartViewHolder holder) {
    logAd("read to show ad.");
    if (AdManager.getInstance().canShow(AppConfig.rewardAdId, AdManager.AdType.BANNER)) {
      logAd("ad is ready.");
      holder.adContainer.setVisibility(View.VISIBLE);
      AdManager.getInstance().loadIntoContainer(AppConfig.rewardAdId, AdManager.AdType.BANNER, holder.adContainer, new AdManager.AdContainerListener() {

      });
    } else {
      logAd("ad is not ready.");
      holder.adContainer.setVisibility(View.GONE);
    }
  }

  /**
   * Messages are logged under the AdManager tag with a "ChartFragment:" prefix.
   */
  private void logAd(String message) {
    Log.d("AdManager", "ChartFragment:" + message);
  }

  private void bindItem(final ChartViewHolder holder, int position) {
    // 第一项为顶部图表，所以这里-1
    final ProportionItem item = stats.categories.get(position - 1);
    holder.nameText.setText(item.label);
    holder.amountText.setText(item.getAmountText());
    // The icon is chosen from the category's own index and the flow type, not from its row
    // position.
    int resId = CategoryData.getColorRes(item.index, stats.flowType);
    holder.iconView.setImageResource(resId);
    holder.percentageText.setText(item.getPercentText());
    if (stats.flowType == FlowType.INCOMING) {
      // Incoming reports use the green progress drawable, and all other flow types use the default
      // one.
      holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progress_bg_green));
    } else {
      holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_progress_bg));
    }
    // The percent is scaled by 100 and truncated, so 0.256 gives progress 25.
    holder.progressBar.setProgress((int)(item.getPercent() * 100));
    holder.rootView.setTag(item);
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProportionItem item = (ProportionItem)v.getTag();
        if (listener != null) {
          listener.onItemClick(v, item);
        }
        // The list is redrawn after the listener returns, so changes it makes to the item show up.
        ChartAdapter.this.notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    if (stats == null || stats.categories == null) {
      return 0;
    }
    // 顶部图表也是列表的一项，所以要+1
    return stats.categories.size() + 1;
  }

  class ChartViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView nameText;
    private TextView amountText;
    private ImageView iconView;
    private ProgressBar progressBar;
    private TextView percentageText;

    private FrameLayout adContainer;

    private TextView rankingTitle;
    private TextView rateTitle;

    private PieChart pieChart;
    private BarChart barChart;

    public ChartViewHolder(View itemView, int viewType) {
      super(itemView);
      // 头部显示饼图及柱状图
      if (viewType == TYPE_TOP) {
        pieChart = itemView.findViewById(R.id.pieChart);
        barChart = itemView.findViewById(R.id.barChart);
        rankingTitle = itemView.findViewById(R.id.tvTitleRanking);
        rateTitle = itemView.findViewById(R.id.tvTitleRate);
        adContainer = itemView.findViewById(R.id.flAd_chart);
      } else {
        rootView = itemView.findViewById(R.id.root);
        nameText = itemView.findViewById(R.id.tvName);
        amountText = itemView.findViewById(R.id.tvAmount);
        iconView = itemView.findViewById(R.id.ivIcon);
        progressBar = itemView.findViewById(R.id.progress);
        percentageText = itemView.findViewById(R.id.tvPercentage);
      }
    }
  }

  public interface OnChartClickListener {
    void onItemClick(View view, ProportionItem data);
  }
}
