package androidx.viewpager2.adapter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Re-runs the page update on every lifecycle event, without forcing it.
 */
class a$a_2$1 implements LifecycleEventObserver {
    final a.a_2 val$a;

    a$a_2$1(a.a_2 callback) {
        this.val$a = callback;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        this.val$a.a(false);
    }
}
