package androidx.viewpager2.adapter;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * On ON_DESTROY, cancels the pending runnable on the handler and unregisters itself. The runnable
 * cannot then run after destroy.
 */
class a$3 implements LifecycleEventObserver {
    final a val$c;
    final Handler val$a;
    final Runnable val$b;

    a$3(a adapter, Handler handler, Runnable runnable) {
        this.val$c = adapter;
        this.val$a = handler;
        this.val$b = runnable;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            this.val$a.removeCallbacks(this.val$b);
            source.getLifecycle().removeObserver(this);
        }

    }
}
