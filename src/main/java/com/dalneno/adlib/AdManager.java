/*
 * Holds one shared ad manager, reached through getInstance; the private constructor leaves that
 * static instance as the only one. init runs its body at most once: it logs and stores the user id
 * and oaid, calls initSdk, then marks the manager initialized. Each load and show method returns
 * at once while enabled is false, and canShow answers false for any ad id and type.
 */
package com.dalneno.adlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.HashMap;

public class AdManager {
    public static final String TAG = "AdManager";
    public static final boolean MUTED = false;

    public static AdManager instance = new AdManager();
    private String userId = "";
    private String oaid = "";

    /**
     * Public and writable from outside; the ad calls in this class check it first and return early
     * while it is false.
     */
    public boolean enabled = false;
    private boolean initialized = false;
    private HashMap<String, Object> extras = new HashMap<>();

    public static AdManager getInstance() {
        return instance;
    }

    private AdManager() {
    }

    public interface AdContainerListener {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void loadBannerAd(Activity activity, final String adid, int widthDP, int heightDP, AdListener adLoader) {
        if (!enabled) {
            return;
        }
    }

    public void loadInterstitialAd(Activity activity, final String adId, AdListener adLoader) {
        if (!enabled) {
            return;
        }
    }

    public void showRewardAd(Activity activity, final String adid, AdListener adLoader) {
        if (!enabled) {
            return;
        }
    }

    public interface AdListener {
    }

    public enum AdType {
        BANNER,
        REWARD,
        INTERSTITIAL
    }

    public void init(Context context, String userId, String appId, String adAppId, String oaid) {
        // Later calls are ignored, so the userId and oaid from the first call stay in effect.
        if (initialized) {
            return;
        }
        Log.d(TAG, "init: userId:" + userId + " oaid:" + oaid);
        this.userId = userId;
        this.oaid = oaid;
        initSdk(context, userId, appId, adAppId);
        // Set only after initSdk returns, so if initSdk throws, a later init call runs the whole
        // setup again.
        initialized = true;
    }

    private void initSdk(Context context, String userId, String appId, String adAppId) {
    }
    public void attach(Context context) {
    }
    public void preload(String adId, AdType type) {
    }
    public void loadIntoContainer(String adId, AdType type, ViewGroup container, AdContainerListener adContainerListener) {
    }
    public boolean canShow(String adId, AdType type) {
        return false;
    }

}
