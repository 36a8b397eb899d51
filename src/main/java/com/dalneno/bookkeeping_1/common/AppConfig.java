/*
 * Holds the ad unit id strings and the banner dimensions in pixels; width and height stay 0 until
 * init runs.
 */
package com.dalneno.bookkeeping_1.common;

import android.content.Context;

import com.dalneno.bookkeeping_1.util.DensityUtils;

public class AppConfig {
    public static String splashAdId = "YOUR_SPLASH_AD_ID";
    //banner广告
    public static String bannerAdId = "YOUR_BANNER_AD_ID";
    public static String interstitialAdId = "YOUR_INTERSTITIAL_AD_ID";
    public static String rewardAdId = "YOUR_REWARD_AD_ID";
    public static String nativeAdId = "YOUR_NATIVE_AD_ID";

    private static int screenWidth;
    private static int bannerHeight;

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getBannerHeight() {
        return bannerHeight;
    }

    public static void init(Context context){
        // Width is the screen width less 4dp; if that comes to 1069 px, the height is (int)(1069 ×
        // 0.45) = 481.
        screenWidth = DensityUtils.getScreenSize()[0] - DensityUtils.dpToPx(context, 4.0F);
        bannerHeight = (int) (screenWidth * 0.45f);
    }
}
