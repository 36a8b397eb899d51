/*
 * Static holder for the application context and a main-thread Handler, both set by the
 * application's onCreate, with helpers that post runnables to that handler.
 */
package com.dalneno.bookkeeping_1.common;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class AppGlobal {
    public final static String TAG = "Global_Videopaper";

    private static Context appContext;
    private static Handler mainHandler;
    private static boolean initialized;

    public static Context getContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    public static Context getAppContext() {
        // Requires setAppContext to have run first; before that, appContext is null.
        return appContext.getApplicationContext();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) return;
        // Without a handler the runnable is dropped and only an error is logged; a null runnable
        // is ignored silently.
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else {
            Log.e(TAG, "runInMainThread:handler null");
        }
    }

    public static void runOnMainThreadDelayed(Runnable runnable, int postDelayMillis) {
        if (runnable == null) return;
        if (mainHandler != null) {
            // The delay is in milliseconds.
            mainHandler.postDelayed(runnable, postDelayMillis);
        } else {
            Log.e(TAG, "runInMainThread:handler null");
        }
    }
}
