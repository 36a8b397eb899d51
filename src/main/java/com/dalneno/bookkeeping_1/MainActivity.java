/*
 * Main screen: a three-page ViewPager for the billing list, the classification report and the
 * about page, kept in step with a bottom navigation bar, plus ad requests through the shared
 * AdManager. Menu selections move the pager and page changes select the matching menu item, so
 * either control drives the other. onCreate starts setupAds, which polls until ads are enabled and
 * then requests five ads. Activity results reach the hosted fragments as well as the activity.
 */
package com.dalneno.bookkeeping_1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.about.AboutFragment;
import com.dalneno.bookkeeping_1.activity.BaseActivity;
import com.dalneno.bookkeeping_1.billing.view.BillingListFragment;
import com.dalneno.bookkeeping_1.billing.view.ClassifyReportFragment;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.common.PrefsUtils;
import com.dalneno.bookkeeping_1.util.SystemUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NavigationBarView.OnItemSelectedListener {

    private BottomNavigationView bottomNavigation;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    /**
     * Uses an explicit intent for this class and launches it through
     * SystemUtils.startActivitySafely rather than calling startActivity directly.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        SystemUtils.startActivitySafely(activity, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the activity is fully created before the first check or
        // the first delayed retry is posted.
        setupAds();
    }

    /**
     * Reschedules itself on the main thread every 1000 ms until AdManager is enabled or this
     * activity is destroyed. After that it loads each ad once, with no further retries.
     */
    private void setupAds() {
        // retry every second until the ad manager is enabled
        if (!AdManager.getInstance().isEnabled()) {
            AppGlobal.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the polling chain once the activity is gone; without this check the
                    // retries would keep running and would later request ads for a destroyed
                    // activity.
                    if (!isDestroyed()) {
                        setupAds();
                    }
                }
            }, 1000);
            return;
        }
        // Reached only once AdManager reports enabled, so each of these five requests is made a
        // single time per activity instance.
        loadUnlockAd();
        loadTopBanner();
        loadBottomBanner();
        loadMidInterstitial();
        loadRewardAd();
    }

    private void loadUnlockAd() {
        // With no stored value the default false applies, so the interstitial is requested until
        // the unlock flag is saved as true; the cast expects a Boolean under this key.
        boolean isUnlocked = (boolean) PrefsUtils.getValue(getBaseContext(), "sp_key_unlock", false);
        if (!isUnlocked) {
            AdManager.getInstance().loadInterstitialAd(this, AppConfig.splashAdId, new AdManager.AdListener() {
            });
        }
    }

    private void loadTopBanner() {
        // Width comes from the screen width and height from the configured banner height, both
        // passed to AdManager as dp values.
        int widthDp = AppConfig.getScreenWidth();
        int heightDp = AppConfig.getBannerHeight();
        AdManager.getInstance().loadBannerAd(this, AppConfig.interstitialAdId, widthDp, heightDp, new AdManager.AdListener() {
        });
    }

    private void loadBottomBanner() {
        int widthDp = AppConfig.getScreenWidth();
        int heightDp = AppConfig.getBannerHeight();
        AdManager.getInstance().loadBannerAd(this, AppConfig.rewardAdId, widthDp, heightDp, new AdManager.AdListener() {
        });
    }

    private void loadMidInterstitial() {
        int widthDp = AppConfig.getScreenWidth();
        int heightDp = AppConfig.getBannerHeight();
        AdManager.getInstance().loadBannerAd(this, AppConfig.bannerAdId, widthDp, heightDp, new AdManager.AdListener() {
        });
    }

    private void loadRewardAd() {
        // Unlike the other requests this calls showRewardAd rather than a load method.
        AdManager.getInstance().showRewardAd(this, AppConfig.nativeAdId, new AdManager.AdListener() {
        });
    }

    @Override
    protected void initData() {
        // The layout is set here so that initViews can find its views; initViews would get null
        // from findViewById if it ran before this.
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews() {
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(this);
        // The id is spelled viewPaper in the layout and must stay in step with it.
        viewPager = findViewById(R.id.viewPaper);
        viewPager.addOnPageChangeListener(this);
        initPages();
    }

    private void initPages() {
        // List order sets the page index: 0 billing, 1 chart, 2 about, matching the menu mapping
        // in onNavigationItemSelected and onPageSelected.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new BillingListFragment()); //add billing
        pages.add(new ClassifyReportFragment()); //add charts
        pages.add(new AboutFragment()); //add about
        // With three pages, a limit of 2 keeps every page within reach of the current one, so all
        // three fragments stay created while swiping.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setPages(pages);
        // setPages runs before setAdapter because getItem and getCount read pages without a null check.
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Maps each menu id to its page index; an unknown id leaves the page unchanged.
        switch (item.getItemId()) {
            case R.id.item_billing:
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_chart:
                viewPager.setCurrentItem(1);
                break;
            case R.id.item_about:
                viewPager.setCurrentItem(2);
                break;
        }
        // Returning true for every item, known or not, tells the bar to show it as selected.
        return true;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Reverse of the menu mapping; positions outside 0 to 2 are ignored. Selecting the item calls
     * back into onNavigationItemSelected, which sets the page the pager is already on.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                bottomNavigation.setSelectedItemId(R.id.item_billing);
                break;
            case 1:
                bottomNavigation.setSelectedItemId(R.id.item_chart);
                break;
            case 2:
                bottomNavigation.setSelectedItemId(R.id.item_about);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Passes the result to every fragment getFragments() lists, so a page that started an activity
     * receives it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments lists the fragments the support manager currently holds, which with this
        // adapter are the pager pages that have been created.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        int i = 0;
        while (i < fragments.size()) {
            final Fragment fragment = fragments.get(i);
            fragment.onActivityResult(requestCode, resultCode, data);
            i++;
        }

        logMessage("requestCode:" + requestCode +" resultCode:"+resultCode);
    }

    private void logMessage(String message) {
        Log.d(AdManager.TAG, "MainActivity:" + message);
    }

    /**
     * Keeps the list reference handed to setPages; getItem expects a position from 0 to size minus
     * 1 and getCount reports the list size.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter{

        List<Fragment> pages;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setPages(List<Fragment> pages) {
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }


}
