package androidx.viewpager2.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.c.d;
import androidx.core.g.w;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.g;
import androidx.fragment.app.k;
import androidx.lifecycle.e;
import androidx.lifecycle.f;
import androidx.lifecycle.h;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Adapter that shows one fragment per item. Fragments are kept in c under their item id, and
 * b(int) makes that id equal to the position.
 */
public abstract class a extends RecyclerView.a<b> implements c {
    private a_2 g;
    final d<Fragment> c = new d<>();
    private final d<Fragment.SavedState> e_3 = new d<>();
    private final d<Integer> f = new d<>();
    boolean d = false;
    private boolean h = false;
    final g b_4;
    final e a_5;

    public a(g fragmentManager, e lifecycle) {
        this.b_4 = fragmentManager;
        this.a_5 = lifecycle;

        super.a(true);
    }

    public a(FragmentActivity fragmentActivity) {
        this(fragmentActivity.m(), fragmentActivity.b());
    }

    public a(Fragment fragment) {
        this(fragment.u(), fragment.b());
    }

    /**
     * Puts the holder's fragment view into the holder's container. The fragment must already be in
     * c under holder.i(). Each branch assumes every earlier condition was false.
     */
    void a(b holder) {
        Fragment fragment = this.c.a(holder.i());
        if (fragment == null) {
            throw new IllegalStateException("Design assumption violated.");
        } else {
            FrameLayout container = holder.D();
            View view = fragment.A();
            // A fragment that fails w() but already has a view is an invalid state.
            if (!fragment.w() && view != null) {
                throw new IllegalStateException("Design assumption violated.");
            } else if (fragment.w() && view == null) {
                this.a(fragment, container);
            } else if (fragment.w() && view.getParent() != null) {
                if (view.getParent() != container) {
                    this.a(view, container);
                }

            } else if (fragment.w()) {
                this.a(view, container);
            } else if (!this.f()) {
                this.a(fragment, container);
                this.b_4.a().a(fragment, "f" + holder.i()).a(fragment, e.b.STARTED).d();
                this.g.a(false);
            } else if (!this.b_4.e()) {
                // state is already saved: place the fragment once the lifecycle allows it again
                this.a_5.a(new f() {
                    @Override
                    public void a(h source, e.a event) {
                        // Waits through events until f() turns false, and only then unregisters.
                        // It re-places only when the holder's container passes w.F.
                        if (!a.this.f()) {
                            source.b().b(this);
                            if (w.F(holder.D())) {
                                a.this.a(holder);
                            }
                        }

                    }
                });
            }

        }
    }

    /**
     * One-shot listener that ignores other fragments' events. It unregisters itself as soon as the
     * given fragment's view exists, then moves that view into frameLayout.
     */
    private void a(final Fragment fragment, final FrameLayout frameLayout) {
        this.b_4.a(new g.a() {
            @Override
            public void a(g fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == fragment) {
                    fm.a(this);
                    a.this.a(v, frameLayout);
                }

            }
        }, false);
    }

    /**
     * A container holds at most one child; more than one throws. The old child and the view's old
     * parent are cleared before addView, because Android refuses to add a view that still has a
     * parent.
     */
    void a(View view, FrameLayout container) {
        if (container.getChildCount() > 1) {
            throw new IllegalStateException("Design assumption violated.");
        } else if (view.getParent() == container) {
            return;
        }

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }

        container.addView(view);
    }

    boolean f() {
        return this.b_4.g();
    }

    /**
     * Ids equal positions, so position 3 gives id 3L.
     */
    @Override
    public long b(int position) {
        return (long)position;
    }


    class a_2 {
        private ViewPager2 b_3;
        /**
         * -1 is never a position-derived id, so the first call always passes the id check.
         */
        private long c = -1L;

        // resumes the fragment of the current page and caps all other added fragments at STARTED
        void a(boolean force) {
            // Does nothing while f() is true or b_3.g() is nonzero. A later call has to retry.
            if (!a.this.f() && b_3.g() == 0) {
                if (!a.this.c.c() && a.this.a() != 0) {
                    int currentPosition = this.b_3.f();
                    if (currentPosition < a.this.a()) {
                        long currentItemId = a.this.b(currentPosition);
                        // Skips the work when this page was already handled, unless force is set.
                        if (currentItemId != this.c || force) {
                            Fragment currentFragment = a.this.c.a(currentItemId);
                            if (currentFragment != null && currentFragment.w()) {
                                this.c = currentItemId;
                                k ft = a.this.b_4.a();
                                Fragment toResume = null;

                                // Every added fragment except the current one is capped at
                                // STARTED. The current one is collected and raised to RESUMED
                                // after the loop.
                                for(int ix = 0; ix < a.this.c.b(); ++ix) {
                                    long itemId = a.this.c.b(ix);
                                    Fragment fragment = a.this.c.c(ix);
                                    if (fragment.w()) {
                                        if (itemId != this.c) {
                                            ft.a(fragment, e.b.STARTED);
                                        } else {
                                            toResume = fragment;
                                        }

                                        // Only the current page's fragment gets true.
                                        fragment.b(itemId == this.c);
                                    }
                                }

                                if (toResume != null) {
                                    ft.a(toResume, e.b.RESUMED);
                                }

                                // Commits only when ft.i() is false.
                                if (!ft.i()) {
                                    ft.d();
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
