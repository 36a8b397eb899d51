package com.dalneno.bookkeeping_1.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalneno.bookkeeping_1.AppTest;
import com.dalneno.bookkeeping_1.MainActivity;
import com.dalneno.bookkeeping_1.R;

import org.junit.Test;

public class LoadStateViewTest extends AppTest {

    @Test
    public void loadingStateSpinsAndEmptyStateStops() {
        MainActivity main = startMain();
        LoadStateView state = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.loadStateView);
        RotateImageView loading = (RotateImageView) state.getChildAt(0);
        waitUntil(() -> findText(state, "暂无数据") != null);
        assertNull(loading.animator);

        state.setState(1);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNull(findText(state, "暂无数据"));
        assertTrue(loading.animator.isRunning());

        state.setState(3);
        assertEquals(View.GONE, loading.getVisibility());
        assertNotNull(findText(state, "暂无数据"));
        assertNull(loading.animator);

        state.setState(0);
        assertEquals(View.GONE, state.getVisibility());
    }
}
