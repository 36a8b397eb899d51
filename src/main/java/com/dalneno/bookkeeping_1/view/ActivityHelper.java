package com.dalneno.bookkeeping_1.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.dalneno.bookkeeping_1.R;

/**
 * Holds a loading dialog (a ProgressBar) for a screen. Nothing shows it; hide and dismiss close it.
 */
public class ActivityHelper {
    private Dialog loadingDialog;

    public ActivityHelper(Activity activity) {
        loadingDialog = new Dialog(activity, R.style.base_dialog_style);
        loadingDialog.setContentView(new ProgressBar(activity));
    }

    public void hide() {
        if (loadingDialog.isShowing())
            loadingDialog.hide();
    }

    public void dismiss() {
        loadingDialog.dismiss();
    }
}
