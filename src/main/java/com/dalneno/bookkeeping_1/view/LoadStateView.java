package com.dalneno.bookkeeping_1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalneno.bookkeeping_1.R;

/**
 * Overlay kept above a list. State 0 hides it, 1 shows the spinning loading icon and 3 shows the
 * "暂无数据" text. It starts in state 0.
 */
public class LoadStateView extends FrameLayout {
    private RotateImageView loadingView;
    private TextView emptyView;

    public LoadStateView(Context context) {
        super(context);
        init(context);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loadingView = new RotateImageView(context);
        loadingView.setImageResource(R.drawable.ic_loading);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setState(0);
    }

    public void setState(int state) {
        if (state == 1) {
            setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingView.startAnimation();
        } else {
            loadingView.stopAnimation();
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Only state 3 shows the empty text; 0 hides the whole overlay.
            setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Background colour as ARGB; Color.WHITE & 0xFFFFFF gives a transparent one.
     */
    public void setBackground(int color) {
        setBackgroundColor(color);
    }
}
