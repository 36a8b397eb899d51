package androidx.viewpager2.adapter;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class b extends RecyclerView.ViewHolder {
    private b(FrameLayout container) {
        super(container);
    }

    /**
     * The item view is always the FrameLayout given to the constructor, so this cast holds.
     */
    FrameLayout D() {
        return (FrameLayout)this.itemView;
    }
}
