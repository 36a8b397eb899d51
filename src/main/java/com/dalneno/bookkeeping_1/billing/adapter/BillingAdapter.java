/*
 * Renders a bill list of BillingInfo rows as four kinds of row: a daily summary header, a bill
 * entry, a banner ad slot and a trailing footer with no data. The row kind comes from each item's
 * type, except for the extra last position, which is the footer. getItemCount, getItemViewType and
 * onBindViewHolder must therefore agree on that offset. Entry rows show the icon, name and signed
 * amount, plus either the time (when showDetail is on) or the remark, and clicks go to an optional
 * listener. bindAd records in adShown whether the ad row it last bound could show an ad.
 */
package com.dalneno.bookkeeping_1.billing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.summary.CategoryData;
import com.dalneno.bookkeeping_1.util.DateUtils;

import java.util.List;

public class BillingAdapter extends RecyclerView.Adapter<BillingAdapter.BillingViewHolder> {
  public List<BillingInfo> items;
  private Context context;
  private OnBillingClickListener listener;
  private BillingInfo selectedInfo = null;
  // 列表项类型
  private final int TYPE_HEADER = 0;
  private final int TYPE_CONTENT = 1;
  private final int TYPE_TAIL = 2;
  private final int TYPE_AD = 3;

  /**
   * When true, entry rows show the bill's date and time in place of the remark. A change takes
   * effect at the next rebind.
   */
  private boolean showDetail;

  public void setOnItemClickListener(OnBillingClickListener listener) {
    this.listener = listener;
  }

  public void setShowDetail(boolean showDetail) {
    this.showDetail = showDetail;
  }

  public BillingAdapter(Context context, List<BillingInfo> infos) {
    this.context = context;
    this.items = infos;
  }

  public void update(List<BillingInfo> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  /**
   * Private and never reassigned in this class, so every non-null list gets one extra footer
   * position after its last item.
   */
  private boolean hasTail = true;

  @Override
  public int getItemCount() {
    if (items == null) {
      return 0;
    }
    // 对于有底部栏，总item需要+1
    if (hasTail) {
      return items.size() + 1;
    }
    return items.size();
  }

  /**
   * Reflects only the last ad row bound, because each call to bindAd overwrites it.
   */
  private boolean adShown = false;

  public boolean isAdShown() {
    return adShown;
  }

  @Override
  public int getItemViewType(int position) {
    // 底部栏type定义为2
    if (hasTail && position == getItemCount() - 1) {
      return TYPE_TAIL;
    }
    // 正常条子type为1
    BillingInfo item = items.get(position);
    if (item.type == BillingInfo.TYPE_STATS) {
      return TYPE_HEADER;
    }
    if (item.type == BillingInfo.TYPE_AD) {
      return TYPE_AD;
    }
    return TYPE_CONTENT;
  }

  @Override
  public BillingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TYPE_HEADER) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_billing_header, parent, false);
      BillingViewHolder holder = new BillingViewHolder(view, viewType);
      return holder;
    } else if (viewType == TYPE_CONTENT) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_billing_content, parent, false);
      BillingViewHolder holder = new BillingViewHolder(view, viewType);
      return holder;
    } else if (viewType == TYPE_AD) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_billing_banner_ad, parent, false);
      BillingViewHolder holder = new BillingViewHolder(view, viewType);
      return holder;
    }
    // Any other view type, which here means TYPE_TAIL, falls through to the footer layout.
    View view = LayoutInflater.from(context).inflate(R.layout.item_billing_list_tail, parent, false);
    BillingViewHolder holder = new BillingViewHolder(view, viewType);
    return holder;

  }

  @Override
  public void onBindViewHolder(final BillingViewHolder holder, int position) {
    // 底部栏不绑定数据
    if (hasTail && position == getItemCount() - 1) {
      return;
    }
    final BillingInfo item = items.get(position);
    if (item.type == BillingInfo.TYPE_STATS) {
      bindHeader(item, holder);
      return;
    } else if (item.type == BillingInfo.TYPE_AD) {
      bindAd(item, holder);
      return;
    }

    // Entry rows index FlowType by item.type, so an entry's type must be a valid FlowType ordinal.
    // Stats and ad rows have already returned above.
    holder.iconView.setImageResource(CategoryData.getColorRes(item.classId, FlowType.values()[item.type]));
    holder.nameText.setText(item.itemName);
    // Income shows its amount unchanged in the income colour. Every other flow type gets a leading
    // minus, so amount text 12.50 becomes "-12.50".
    if (item.type == FlowType.INCOMING.ordinal()) {
      holder.amountText.setTextColor(context.getResources().getColor(R.color.income_text));
      holder.amountText.setText(item.getAmountText());
    } else {
      holder.amountText.setTextColor(context.getResources().getColor(R.color.expenses_text_black));
      holder.amountText.setText("-" + item.getAmountText());
    }
    // showDetail takes priority and shows the time even when a remark exists. Without it, an empty
    // or null remark hides the line with GONE so the row collapses.
    if (showDetail) {
      holder.remarkText.setVisibility(View.VISIBLE);
      holder.remarkText.setText(DateUtils.formatDateTimeNoSeconds(item.happenTime));
    } else if (TextUtils.isEmpty(item.remark)) {
      holder.remarkText.setVisibility(View.GONE);
    } else {
      holder.remarkText.setVisibility(View.VISIBLE);
      holder.remarkText.setText(item.remark);
    }
    holder.rootView.setTag(item);
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BillingInfo item = (BillingInfo) v.getTag();
        if (listener != null) {
          listener.onItemClick(v, item);
        }
        // The list is redrawn after the listener returns, so any edits it makes to the item are
        // displayed.
        BillingAdapter.this.notifyDataSetChanged();
      }
    });
  }

  private void bindHeader(BillingInfo item, BillingViewHolder holder) {
    // Stats rows reuse BillingInfo fields: getTotalText fills the income label and getAmountText
    // fills the expense label.
    holder.dateText.setText(DateUtils.formatMonthDayWeekday(item.happenTime));
    holder.incomeText.setText(item.getTotalText());
    holder.expenseText.setText(item.getAmountText());
  }

  private void bindAd(BillingInfo item, BillingViewHolder holder) {
    // When no banner can be shown, the container is hidden with GONE so the row takes no space.
    if (AdManager.getInstance().canShow(AppConfig.interstitialAdId, AdManager.AdType.BANNER)) {
      holder.adContainer.setVisibility(View.VISIBLE);
      AdManager.getInstance().loadIntoContainer(AppConfig.interstitialAdId, AdManager.AdType.BANNER, holder.adContainer, new AdManager.AdContainerListener() {

      });
      adShown = true;
    } else {
      holder.adContainer.setVisibility(View.GONE);
      adShown = false;
    }

  }

  class BillingViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    // 图标
    private ImageView iconView;
    // 分类名称
    private TextView nameText;
    // 金额
    private TextView amountText;
    // 备注
    private TextView remarkText;

    // 日期及星期
    private TextView dateText;
    // 总收入
    private TextView incomeText;
    // 总支出
    private TextView expenseText;

    private FrameLayout adContainer;

    public BillingViewHolder(View itemView, int viewType) {
      super(itemView);
      // Only the views used by the given type are looked up, and the other fields stay null. The
      // bind method that runs must therefore match the holder's type.
      if (viewType == TYPE_TAIL) {
        // 底部栏无需查找控件
      } else if (viewType == TYPE_AD) {
        adContainer = itemView.findViewById(R.id.flAd);
      } else {
        rootView = itemView.findViewById(R.id.root);
        if (viewType == TYPE_CONTENT) {
          iconView = itemView.findViewById(R.id.ivIcon);
          nameText = itemView.findViewById(R.id.name);
          amountText = itemView.findViewById(R.id.tvAmount);
          remarkText = itemView.findViewById(R.id.tvRemark);
        } else {
          dateText = itemView.findViewById(R.id.tvDate);
          incomeText = itemView.findViewById(R.id.tvIncomeAmount);
          expenseText = itemView.findViewById(R.id.tvExpensesAmount);
        }
      }

    }
  }

  public interface OnBillingClickListener {
    void onItemClick(View view, BillingInfo data);
  }
}
