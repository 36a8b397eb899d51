/*
 * Starts MainActivity and waits for its first fragment's LoadStateView to show the empty state. It
 * then drives setState through loading (1), empty (3) and hidden (0), checking the RotateImageView
 * and its animator at each step.
 */
package com.dalneno.bookkeeping_1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.bookkeeping_1.AppTest;
import com.dalneno.bookkeeping_1.MainActivity;
import com.dalneno.bookkeeping_1.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LoadStateViewTest extends AppTest {

    @Test
    public void loadingStateSpinsAndEmptyStateStops() {
        MainActivity main = startMain();
        LoadStateView state = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.loadStateView);
        RotateImageView loading = (RotateImageView) state.getChildAt(0);
        // The empty text 暂无数据 (no data yet) appears once the first load ends, and the spinner then
        // has no animator.
        waitUntil(() -> findText(state, "暂无数据") != null);
        assertNull(loading.animator);

        state.setState(1);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNull(findText(state, "暂无数据"));
        assertTrue(loading.animator.isRunning());

        // Detached, it stops taking frames; attached again, it spins on.
        ViewGroup page = (ViewGroup) state.getParent();
        page.removeView(state);
        // Pause and resume follow removeView and addView, so the animator follows the view's
        // attach and detach.
        assertTrue(loading.animator.isPaused());
        page.addView(state);
        assertFalse(loading.animator.isPaused());

        // The bitmap is drawn inside the padding that onMeasure adds, so it turns about its centre.
        loading.setPadding(8, 8, 8, 8);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0, so the view picks its own size.
        loading.measure(0, 0);
        loading.layout(0, 0, loading.getMeasuredWidth(), loading.getMeasuredHeight());
        List<Float> drawnAt = new ArrayList<>();
        // The canvas overrides only the four-argument drawBitmap to record left and top, so
        // expecting 8, 8 also checks that this overload is the one used.
        loading.draw(new Canvas(Bitmap.createBitmap(loading.getWidth(), loading.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawnAt.addAll(List.of(left, top));
            }
        });
        assertEquals(List.of(8f, 8f), drawnAt);

        state.setState(3);
        assertEquals(View.GONE, loading.getVisibility());
        assertNotNull(findText(state, "暂无数据"));
        // Leaving the loading state drops the animator rather than just pausing it.
        assertNull(loading.animator);

        state.setState(0);
        // State 0 hides the whole view, not just its children.
        assertEquals(View.GONE, state.getVisibility());
    }
}
