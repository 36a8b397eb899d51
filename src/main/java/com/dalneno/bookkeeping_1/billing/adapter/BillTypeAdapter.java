/*
 * Shows bill categories as a single-choice list: each row renders a CategoryItem's title and icon,
 * and a click checks that item, unchecks the one this adapter last selected, reports the choice to
 * the listener and redraws every row. The checked flag lives on the CategoryItem objects
 * themselves, so the caller's list and this adapter share selection state. selectedType only
 * remembers which item this adapter's own clicks last chose.
 */
package com.dalneno.bookkeeping_1.billing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.bean.CategoryItem;

import java.util.List;

public class BillTypeAdapter extends RecyclerView.Adapter<BillTypeAdapter.BillTypeViewHolder> {
  public List<CategoryItem> types;
  /**
   * Item chosen by the most recent click, compared by identity. It is null until the first click.
   */
  private CategoryItem selectedType = null;
  private OnBillTypeClickListener listener;
  private Context context;

  public BillTypeAdapter(Context context, List<CategoryItem> types) {
    this.context = context;
    this.types = types;
  }

  public void setOnItemClickListener(OnBillTypeClickListener listener) {
    this.listener = listener;
  }

  public void update(List<CategoryItem> types) {
    this.types = types;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // A null list yields zero rows rather than failing.
    return types == null ? 0 : types.size();
  }

  @Override
  public int getItemViewType(int position) {
    return super.getItemViewType(position);
  }

  @Override
  public BillTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_billing_type, null);
    BillTypeViewHolder holder = new BillTypeViewHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(final BillTypeViewHolder holder, int position) {
    final CategoryItem item = types.get(position);
    holder.nameText.setText(item.title);
    // A checked item shows the coloredIconRes resource with the border. Others show iconRes with the
    // border INVISIBLE, which keeps its space so the layout does not shift.
    if (item.checked) {
      holder.iconView.setImageResource(item.coloredIconRes);
      holder.selectBorder.setVisibility(View.VISIBLE);
    } else {
      holder.iconView.setImageResource(item.iconRes);
      holder.selectBorder.setVisibility(View.INVISIBLE);
    }
    holder.rootView.setTag(item);
    holder.rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The item is read back from the view's tag, which each bind resets, so a recycled row
        // acts on the item it was last bound to.
        CategoryItem item = (CategoryItem)v.getTag();
        // Clicking the item that is already selected does nothing, so the listener is not called
        // again for the same choice.
        if (item == selectedType) {
          return;
        }
        // The early return above ensures the new item and the old one are different objects here,
        // so clearing the old flag never unchecks the new one.
        item.checked = true;
        if (selectedType != null) {
          selectedType.checked = false;
        }
        selectedType = item;
        if (listener != null) {
          listener.onItemClick(v, item);
        }
        // A full refresh is used because two rows change: the old selection and the new one.
        BillTypeAdapter.this.notifyDataSetChanged();
      }
    });
  }

  class BillTypeViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private TextView nameText;
    private ImageView iconView;
    private ImageView selectBorder;

    public BillTypeViewHolder(View itemView) {
      super(itemView);
      rootView = itemView.findViewById(R.id.root);
      nameText = itemView.findViewById(R.id.name);
      iconView = itemView.findViewById(R.id.ivIcon);
      selectBorder = itemView.findViewById(R.id.ivSelectBorder);
    }
  }

  public interface OnBillTypeClickListener {
    void onItemClick(View view, CategoryItem data);
  }
}
