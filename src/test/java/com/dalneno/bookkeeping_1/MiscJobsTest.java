/*
 * Drives three screens in Robolectric through helpers inherited from AppTest. The first test
 * follows the about page's links into H5Activity. The second checks the TestMainActivity button
 * panel against BillingDao. The third steps the bill list's month by nested-scroll pulls. Each
 * test reads results back from views, the web view shadow or the database. It waits for
 * loadStateView's no-data text so a load has settled before the next step.
 */
package com.dalneno.bookkeeping_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.view.ViewCompat;

import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.billing.view.H5Activity;
import com.dalneno.bookkeeping_1.database.BillingDao;
import com.dalneno.bookkeeping_1.view.VerticalSwipeRefreshLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.List;

public class MiscJobsTest extends AppTest {

    @Test
    public void aboutEntriesOpenPagesAndBannerSlotHides() {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.item_about);
        // Fragment index 2 is the about page, and its banner slot is expected to be GONE.
        View about = main.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(View.GONE, about.findViewById(R.id.flAd_about).getVisibility());

        about.findViewById(R.id.fl_user_agreement).performClick();
        H5Activity h5 = follow(main, H5Activity.class);
        assertEquals("用户协议", text(h5.getWindow().getDecorView(), R.id.top_pannel_title));
        // The web view must have loaded exactly the URL held in the config string resource, read
        // through the shadow's last loaded URL.
        assertEquals(main.getString(R.string.config_user_protocol_url),
                shadowOf((WebView) h5.findViewById(R.id.profile_webview)).getLastLoadedUrl());
        // The top panel's back button finishes H5Activity, so the second entry opens a fresh
        // H5Activity.
        h5.findViewById(R.id.top_pannel_back).performClick();
        assertTrue(h5.isFinishing());

        about.findViewById(R.id.fl_privacy_policy).performClick();
        h5 = follow(main, H5Activity.class);
        assertEquals("隐私政策", text(h5.getWindow().getDecorView(), R.id.top_pannel_title));
        assertEquals(main.getString(R.string.config_privacy_policy_url),
                shadowOf((WebView) h5.findViewById(R.id.profile_webview)).getLastLoadedUrl());
    }

    @Test
    public void testScreenAddsQueriesUpdatesDeletesAndDrawsCharts() {
        TestMainActivity test = Robolectric.buildActivity(TestMainActivity.class).setup().get();
        BillingDao dao = new BillingDao();
        test.findViewById(R.id.btn_add).performClick();
        // The query window runs from epoch to one hour ahead, so a bill stamped at click time
        // falls inside it.
        List<BillingInfo> bills = dao.queryBills(0, System.currentTimeMillis() + 3600000);
        assertEquals(1, bills.size());
        assertEquals(FlowType.EXPENSES.ordinal(), bills.get(0).type);
        assertEquals(1, bills.get(0).classId);
        assertEquals(10f, bills.get(0).getAmount(), 0.001);

        // This first update runs before btn_get has chosen a bill. The rename is checked only
        // after the second update, once test.selected holds the fetched bill.
        test.findViewById(R.id.btn_update).performClick();
        test.findViewById(R.id.btn_get).performClick();
        assertEquals(bills.get(0).id, test.selected.id);
        test.findViewById(R.id.btn_update).performClick();
        assertEquals("修改过的", dao.queryBills(0, System.currentTimeMillis() + 3600000).get(0).itemName);

        ((EditText) test.findViewById(R.id.etId)).setText("" + bills.get(0).id);
        test.findViewById(R.id.btn_del).performClick();
        assertEquals(0, dao.queryBills(0, System.currentTimeMillis() + 3600000).size());

        // Both charts are measured, laid out and drawn into an 800x600 bitmap. Nothing is asserted
        // here, so the test passes as long as drawing throws nothing.
        for (int id : new int[]{R.id.chart, R.id.barchart}) {
            View chart = test.findViewById(id);
            chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            chart.layout(0, 0, 800, 600);
            chart.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        }
    }

    @Test
    public void pullsPastSeventyPercentStepTheMonth() {
        MainActivity main = startMain();
        View bills = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> findText(bills.findViewById(R.id.loadStateView), "暂无数据") != null);
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // December is chosen so that a forward step has to roll over into the next year.
        pick(bills.findViewById(R.id.llDate), year, 12);
        waitUntil(() -> findText(bills.findViewById(R.id.loadStateView), "暂无数据") != null);
        assertEquals(year + "年12月", text(bills, R.id.tvDate));

        // An 80 dp pull up goes from December to January of the next year. An 80 dp pull down
        // returns to December. A 60 dp pull down changes nothing, and a further 80 dp down reaches
        // November.
        pull(bills, 80);
        assertEquals((year + 1) + "年1月", text(bills, R.id.tvDate));
        pull(bills, -80);
        assertEquals(year + "年12月", text(bills, R.id.tvDate));
        pull(bills, -60);
        assertEquals(year + "年12月", text(bills, R.id.tvDate));
        pull(bills, -80);
        assertEquals(year + "年11月", text(bills, R.id.tvDate));
    }

    /** One nested-scroll gesture of the bill list, dp > 0 pulling up at the bottom, then the reload. */
    private static void pull(View bills, int dp) {
        VerticalSwipeRefreshLayout layout = bills.findViewById(R.id.refreshLayout);
        View list = bills.findViewById(R.id.recyclerView);
        // Converts dp to pixels with the screen density; for example, 80 dp at density 2 is 160
        // px.
        int px = (int) (dp * layout.getResources().getDisplayMetrics().density);
        // The layout must accept a vertical nested scroll started by the list, or the gesture
        // never reaches onNestedScroll.
        assertTrue(layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL));
        // The whole distance is passed as unconsumed dy, the part the list could not scroll
        // itself.
        layout.onNestedScroll(list, 0, 0, 0, px, ViewCompat.TYPE_TOUCH, new int[2]);
        layout.onStopNestedScroll(list);
        // Waits for the new month's reload to settle before the caller reads tvDate.
        waitUntil(() -> findText(bills.findViewById(R.id.loadStateView), "暂无数据") != null);
    }
}
