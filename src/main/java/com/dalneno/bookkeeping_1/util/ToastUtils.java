package com.dalneno.bookkeeping_1.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * The toast is returned unshown; callers call show().
     */
    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
