/*
 * Builds its AlertDialog once in the constructor, so show() may be called again on the same
 * instance. Each tap of 观看 or 取消 goes to the listener passed in.
 */
package com.dalneno.bookkeeping_1.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to watch a reward ad to unlock adding bills.
 */
public class RewardDialog {
    private AlertDialog dialog;

    /**
     * The button handlers capture the listener, so it must be non-null when they fire. Closing by
     * back key or outside touch calls neither method.
     */
    public RewardDialog(Activity activity, final OnRewardListener listener) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage("观看一段视频广告即可解锁记账功能，是否观看？")
                .setPositiveButton("观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnRewardListener {
        void onConfirm();
        void onCancel();
    }
}
