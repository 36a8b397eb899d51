package com.dalneno.bookkeeping_1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.summary.CategoryData;
import com.dalneno.bookkeeping_1.common.PrefsUtils;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.database.BookKeepDatabase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: an empty Billing table and a fresh EventBus for each test, and the
 * waits and launches every screen test needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final long HOUR = 3600000L;

    @Before
    public void clearBills() {
        BookKeepDatabase db = BookKeepDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.delete("Billing", null, null);
        db.closeDatabase();
    }

    @After
    public void resetEventBus() throws Exception {
        // Screens of earlier tests stay registered on the static default bus otherwise.
        java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper, where AsyncExecutor work posts its results, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches WelcomeActivity after the agreement was given, and the MainActivity it opens. */
    public static MainActivity startMain() {
        PrefsUtils.putValue(RuntimeEnvironment.getApplication(), "sp_key_agreement", true);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return follow(welcome, MainActivity.class);
    }

    /** Starts the activity that the given one asked to start, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        T activity = followController(from, type).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** As follow, keeping the controller that can destroy the started activity. */
    public static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Stores a bill as the editor does, named after its category. */
    public static void addBill(long time, FlowType type, int classId, float amount) {
        BillingInfo info = new BillingInfo();
        info.happenTime = time;
        info.type = type.ordinal();
        info.classId = classId;
        info.itemName = CategoryData.getName(classId, type);
        info.setAmount(amount);
        new BillingDao().insert(info);
    }

    /** Lays out the recyclerView under root (or root itself) so its rows exist as views. */
    public static RecyclerView laidOut(View root) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The row at the adapter position of a laid-out list, or null. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Picks a year and month in the year/month picker that the button opens. */
    public static void pick(View dateButton, int year, int month) {
        dateButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("year")).setValue(year);
        ((NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("month")).setValue(month);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The visible text of the TextView with the given id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible TextView under root whose text equals the given one, or null. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
