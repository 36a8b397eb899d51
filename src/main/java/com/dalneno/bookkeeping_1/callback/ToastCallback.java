/*
 * Declares a single callback that hands a Toast object to its implementer.
 */
package com.dalneno.bookkeeping_1.callback;

import android.widget.Toast;

public interface ToastCallback {
    void onToast(Toast toast);
}
