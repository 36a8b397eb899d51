package androidx.viewpager2.adapter;

import androidx.lifecycle.e;
import androidx.lifecycle.f;
import androidx.lifecycle.h;

/**
 * Re-runs the page update on every lifecycle event, without forcing it.
 */
class a$a_2$1 implements f {
    final a.a_2 val$a;

    a$a_2$1(a.a_2 callback) {
        this.val$a = callback;
    }

    @Override
    public void a(h source, e.a event) {
        this.val$a.a(false);
    }
}
