/*
 * Three ways to start an activity. The two safe variants catch any Exception from the start, print
 * its stack trace and hand over to showNotFound for a toast. startActivity lets exceptions reach
 * the caller.
 */
package com.dalneno.bookkeeping_1.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.common.AppGlobal;

/**
 * Activity starts. The "safely" ones show a toast on the main thread instead of throwing when the
 * activity cannot be started.
 */
public class SystemUtils {
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            showNotFound();
            e.printStackTrace();
        }
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            showNotFound();
            e.printStackTrace();
        }
    }

    /**
     * The toast is posted through AppGlobal.runOnMainThread because a Toast needs a thread with a
     * Looper. It uses AppGlobal's context, so the caller's context is not held by the posted work.
     */
    private static void showNotFound() {
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.makeText(AppGlobal.getContext(), R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
