package androidx.viewpager2.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Adapter that shows one fragment per item. Fragments are kept in c under their item id, and
 * getItemId(int) makes that id equal to the position.
 */
public abstract class a extends RecyclerView.Adapter<b> implements StatefulAdapter {
    private a_2 g;
    final LongSparseArray<Fragment> c = new LongSparseArray<>();
    private final LongSparseArray<Fragment.SavedState> e_3 = new LongSparseArray<>();
    private final LongSparseArray<Integer> f = new LongSparseArray<>();
    boolean d = false;
    private boolean h = false;
    final FragmentManager b_4;
    final Lifecycle a_5;

    public a(FragmentManager fragmentManager, Lifecycle lifecycle) {
        this.b_4 = fragmentManager;
        this.a_5 = lifecycle;

        super.setHasStableIds(true);
    }

    public a(FragmentActivity fragmentActivity) {
        this(fragmentActivity.getSupportFragmentManager(), fragmentActivity.getLifecycle());
    }

    public a(Fragment fragment) {
        this(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    /**
     * Puts the holder's fragment view into the holder's container. The fragment must already be in
     * c under holder.getItemId(). Each branch assumes every earlier condition was false.
     */
    void a(b holder) {
        Fragment fragment = this.c.get(holder.getItemId());
        if (fragment == null) {
            throw new IllegalStateException("Design assumption violated.");
        } else {
            FrameLayout container = holder.D();
            View view = fragment.getView();
            // A fragment that fails isAdded() but already has a view is an invalid state.
            if (!fragment.isAdded() && view != null) {
                throw new IllegalStateException("Design assumption violated.");
            } else if (fragment.isAdded() && view == null) {
                this.a(fragment, container);
            } else if (fragment.isAdded() && view.getParent() != null) {
                if (view.getParent() != container) {
                    this.a(view, container);
                }

            } else if (fragment.isAdded()) {
                this.a(view, container);
            } else if (!this.f()) {
                this.a(fragment, container);
                this.b_4.beginTransaction().add(fragment, "f" + holder.getItemId()).setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
                this.g.a(false);
            } else if (!this.b_4.isDestroyed()) {
                // state is already saved: place the fragment once the lifecycle allows it again
                this.a_5.addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        // Waits through events until f() turns false, and only then unregisters.
                        // It re-places only when the holder's container is attached to the window.
                        if (!a.this.f()) {
                            source.getLifecycle().removeObserver(this);
                            if (ViewCompat.isAttachedToWindow(holder.D())) {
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
        this.b_4.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f == fragment) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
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
        return this.b_4.isStateSaved();
    }

    /**
     * Ids equal positions, so position 3 gives id 3L.
     */
    @Override
    public long getItemId(int position) {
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
            // Does nothing while f() is true or b_3.getScrollState() is nonzero. A later call has to retry.
            if (!a.this.f() && b_3.getScrollState() == 0) {
                if (!a.this.c.isEmpty() && a.this.getItemCount() != 0) {
                    int currentPosition = this.b_3.getCurrentItem();
                    if (currentPosition < a.this.getItemCount()) {
                        long currentItemId = a.this.getItemId(currentPosition);
                        // Skips the work when this page was already handled, unless force is set.
                        if (currentItemId != this.c || force) {
                            Fragment currentFragment = a.this.c.get(currentItemId);
                            if (currentFragment != null && currentFragment.isAdded()) {
                                this.c = currentItemId;
                                FragmentTransaction ft = a.this.b_4.beginTransaction();
                                Fragment toResume = null;

                                // Every added fragment except the current one is capped at
                                // STARTED. The current one is collected and raised to RESUMED
                                // after the loop.
                                for(int ix = 0; ix < a.this.c.size(); ++ix) {
                                    long itemId = a.this.c.keyAt(ix);
                                    Fragment fragment = a.this.c.valueAt(ix);
                                    if (fragment.isAdded()) {
                                        if (itemId != this.c) {
                                            ft.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
                                        } else {
                                            toResume = fragment;
                                        }

                                        // Only the current page's fragment gets true.
                                        fragment.setMenuVisibility(itemId == this.c);
                                    }
                                }

                                if (toResume != null) {
                                    ft.setMaxLifecycle(toResume, Lifecycle.State.RESUMED);
                                }

                                // Commits only when ft.isEmpty() is false.
                                if (!ft.isEmpty()) {
                                    ft.commitNow();
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
