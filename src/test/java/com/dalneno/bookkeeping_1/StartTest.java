/*
 * Covers app start-up. WelcomeActivity asks for the agreement on first launch and stores the
 * answer in preferences. A later launch with the flag set goes straight on to MainActivity.
 * MainActivity keeps its bottom navigation and ViewPager in step. Main looper time is advanced by
 * hand through Robolectric's looper shadow to watch the scheduled retries stop once MainActivity
 * is destroyed.
 */
package com.dalneno.bookkeeping_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.billing.view.BillingListFragment;
import com.dalneno.bookkeeping_1.billing.view.ClassifyReportFragment;
import com.dalneno.bookkeeping_1.about.AboutFragment;
import com.dalneno.bookkeeping_1.common.PrefsUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchAgreementOkStoresFlagAndOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(welcome.isFinishing());

        // Accepting closes the dialog, stores sp_key_agreement as true and replaces the welcome
        // screen with MainActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(true, PrefsUtils.getValue(RuntimeEnvironment.getApplication(), "sp_key_agreement", false));
        assertTrue(welcome.isFinishing());
        assertNotNull(follow(welcome, MainActivity.class));
    }

    @Test
    public void laterLaunchGoesStraightToMainWhoseAdRetryEndsWithIt() {
        // Setting the flag beforehand means no dialog is needed.
        PrefsUtils.putValue(RuntimeEnvironment.getApplication(), "sp_key_agreement", true);
        ActivityController<MainActivity> main = followController(
                Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        assertNotNull(main.get().findViewById(R.id.viewPaper));

        // The ad set-up retries each second while AdManager is off, and no more once main is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds a task is still queued on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        main.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // ZERO means nothing is left scheduled after destroy plus another three seconds.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void bottomNavigationAndPagesStayInStep() {
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.viewPaper);
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigation);
        // There are three pages with the bill list first, and selecting a navigation item moves
        // the pager to the matching index.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof BillingListFragment);

        navigation.setSelectedItemId(R.id.item_chart);
        assertEquals(1, pager.getCurrentItem());
        navigation.setSelectedItemId(R.id.item_about);
        assertEquals(2, pager.getCurrentItem());

        // In the other direction, the navigation selection follows the pager only after the main
        // looper runs its pending work.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.item_billing, navigation.getSelectedItemId());
        // AdManager stays disabled after start-up.
        assertFalse(AdManager.getInstance().isEnabled());
    }
}
