/*
 * Follows the app's launch chain under Robolectric. Each activity is built and set up from its
 * intent, the main looper is drained, and if that activity finished itself, the intent it started
 * becomes the next one to build. When the chain ends, the top window is walked depth-first. Only
 * visible views are entered, and each non-empty TextView's text is printed indented.
 */
package com.dalneno.bookkeeping_1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's Application,
 * then the MAIN/LAUNCHER activity (and whatever it starts), and prints what the top window shows.
 * Run it with README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // The chain stops at the first activity that stays unfinished, taken as the screen the
        // user would see. A splash that finishes and starts the next screen moves the loop on.
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Activity: " + type.getName());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // Drains posted work such as delayed starts or dialog shows before isFinishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is still showing, so one dismissed earlier does not hide
        // the activity's window.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("Top window: " + (top == activity.getWindow().getDecorView() ? activity.getClass().getSimpleName() : "dialog"));
        print(top);
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so GONE or INVISIBLE children
     * print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
