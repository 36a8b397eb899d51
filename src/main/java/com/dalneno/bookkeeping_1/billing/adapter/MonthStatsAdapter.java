/*
 * Lists one row per month with its income, expense and balance, and forwards row clicks to an
 * optional listener. update swaps in a new list and redraws, and a null list shows no rows.
 */
package com.dalneno.bookkeeping_1.billing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.bean.TotalItem;

import java.util.List;

public class MonthStatsAdapter extends RecyclerView.Adapter<MonthStatsAdapter.MonthViewHolder> {
  public List<TotalItem> months;
  private Context context;
  private OnMonthClickListener listener;

  public void setOnItemClickListener(OnMonthClickListener listener) {
    this.listener = listener;
  }

  public MonthStatsAdapter(Context context, List<TotalItem> months) {
    this.context = context;
    this.months = months;
  }

  public void update(List<TotalItem> months) {
    this.months = months;
    notifyDataSetChanged();
  }

  @Override
  public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_month_stats, parent, false);
    MonthViewHolder holder = new MonthViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(final MonthViewHolder holder, int position) {
    final TotalItem item = months.get(position);
    // The index is followed by the month character, so index 3 is shown as "3月".
    holder.monthText.setText(item.index + "月");
    // The signs are added here rather than by the text getters, so income always shows a leading
    // plus and expense a leading minus.
    holder.incomeText.setText("+" + item.getIncomeText());
    holder.expenseText.setText("-" + item.getExpenseText());
    // Only a strictly positive balance uses the income colour. Equal amounts, such as income 100
    // and expense 100, fall to the red branch.
    if (item.getIncome() > item.getExpense()) {
      holder.remainText.setText(item.getBalanceText());
      holder.remainText.setTextColor(context.getResources().getColor(R.color.income_text));
    } else {
      holder.remainText.setTextColor(context.getResources().getColor(R.color.expenses_text_red));
      holder.remainText.setText(item.getBalanceText());
    }
    // The tag ties the recycled row to the item it was last bound to, and the click handler reads
    // it back.
    holder.rootView.setTag(item);
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TotalItem item = (TotalItem)v.getTag();
        if (listener != null) {
          listener.onItemClick(v, item);
        }
        // The list is redrawn after the listener returns, so changes it makes to the item are
        // shown.
        MonthStatsAdapter.this.notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  public int getItemCount() {
    // A null list yields zero rows rather than failing.
    return months == null ? 0 : months.size();
  }

  class MonthViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    // 月份
    private TextView monthText;
    // 收入金额
    private TextView incomeText;
    // 支出金额
    private TextView expenseText;
    // 收入-支出
    private TextView remainText;

    public MonthViewHolder(View itemView) {
      super(itemView);
      rootView = itemView.findViewById(R.id.root);
      monthText = itemView.findViewById(R.id.tvMonth);
      incomeText = itemView.findViewById(R.id.tvIncomeAmount);
      expenseText = itemView.findViewById(R.id.tvExpensesAmount);
      remainText = itemView.findViewById(R.id.tvRemain);
    }
  }

  public interface OnMonthClickListener {
    void onItemClick(View view, TotalItem item);
  }
}
