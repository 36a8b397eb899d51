package androidx.viewpager2.adapter;

import android.os.Handler;

import androidx.lifecycle.e;
import androidx.lifecycle.f;
import androidx.lifecycle.h;

/**
 * On ON_DESTROY, cancels the pending runnable on the handler and unregisters itself. The runnable
 * cannot then run after destroy.
 */
class a$3 implements f {
    final a val$c;
    final Handler val$a;
    final Runnable val$b;

    a$3(a adapter, Handler handler, Runnable runnable) {
        this.val$c = adapter;
        this.val$a = handler;
        this.val$b = runnable;
    }

    @Override
    public void a(h source, e.a event) {
        if (event == e.a.ON_DESTROY) {
            this.val$a.removeCallbacks(this.val$b);
            source.b().b(this);
        }

    }
}
