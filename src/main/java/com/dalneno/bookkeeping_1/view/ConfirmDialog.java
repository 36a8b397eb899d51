/*
 * Shows a modal message with cancel and OK buttons and reports which one was tapped. The
 * constructor builds the whole dialog right away, so show can be called straight after
 * construction. Each button dismisses the dialog before it calls the matching callback method, and
 * a null callback only closes it.
 */
package com.dalneno.bookkeeping_1.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.util.DensityUtils;

public class ConfirmDialog {
    private Context context;
    private Dialog dialog = null;
    private String content = "";
    private ConfirmCallback callback;

    public ConfirmDialog(Activity context, String content, ConfirmCallback callback){
        this.context = context;
        this.callback = callback;
        this.content = content;

        buildDialog();
    }

    public void show(){
        dialog.show();
    }

    private void buildDialog(){
        dialog = new Dialog(context, R.style.base_dialog_style);
        View view = View.inflate(context, R.layout.dialog_common, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // The window takes 80% of the screen width and wraps its height around the content, e.g. a
        // 1125 px wide screen gives (int) 900.0 = 900 px.
        window.setLayout((int) (DensityUtils.getScreenWidth(context) * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView contentView = dialog.findViewById(R.id.content);
        contentView.setText(content);

        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog even when the callback is null or throws.
                dialog.dismiss();
                if(callback != null)
                    callback.onCancel();
            }
        });

        dialog.findViewById(R.id.tvOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(callback != null)
                    callback.onConfirm();
            }
        });
    }

    public interface ConfirmCallback{
        void onConfirm();
        void onCancel();
    }
}
