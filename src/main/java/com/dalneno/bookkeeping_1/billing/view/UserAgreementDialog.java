package com.dalneno.bookkeeping_1.billing.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * First-launch agreement dialog. It cannot be cancelled; only 同意 closes it, then runs the OK
 * listener with the button.
 */
public class UserAgreementDialog {
    private Activity activity;
    private View.OnClickListener okListener;

    public UserAgreementDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void show() {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage("欢迎使用记账！请您阅读并同意《用户协议》和《隐私政策》后开始使用。")
                .setPositiveButton("同意", null)
                .setCancelable(false)
                .create();
        dialog.show();
        // Set after show() so the listener receives the button view.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okListener.onClick(v);
            }
        });
    }
}
