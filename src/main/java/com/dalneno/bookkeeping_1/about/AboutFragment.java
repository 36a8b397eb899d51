/*
 * Shows the about page: two tappable entries open the user agreement or privacy policy URL, taken
 * from string resources, in H5Activity, and a container holds a banner ad. onCreateView inflates
 * the layout, and bindViews wires the clicks, stores the container and tries loadAd.
 * setUserVisibleHint(true) tries loadAd again. The adLoaded flag keeps a banner from being placed
 * twice into the same container. onDestroyView clears both the flag and the container, so a new
 * view starts fresh.
 */
package com.dalneno.bookkeeping_1.about;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseFragment;
import com.dalneno.bookkeeping_1.billing.view.H5Activity;
import com.dalneno.bookkeeping_1.common.AppConfig;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private FrameLayout userAgreementView;
    private FrameLayout privacyPolicyView;

    private FrameLayout adContainer;

    /**
     * Set only after a banner is handed to the current container. It stays false when canShow
     * refuses, so the next visible hint retries.
     */
    private boolean adLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logMessage("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logMessage("onCreateView");
        View view = inflater.inflate(R.layout.fragment_about, null);
        bindViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logMessage("setUserVisibleHint:" + isVisibleToUser);
        // Only the becoming-visible case loads; turning invisible leaves any placed banner as it
        // is.
        if (isVisibleToUser) {
            loadAd();
        }
    }

    @Override
    public void onDestroyView() {
        logMessage("onDestroyView");
        super.onDestroyView();

        final int viewWidth = AppConfig.getScreenWidth();
        final int viewHeight = AppConfig.getBannerHeight();
        // After the view is gone, asks the ad library to preload and then load a banner sized from
        // AppConfig (screen width less 4dp, and 45% of that in height), with no listener.
        AdManager.getInstance().preload(AppConfig.bannerAdId, AdManager.AdType.BANNER);
        AdManager.getInstance().loadBannerAd(getActivity(), AppConfig.bannerAdId, viewWidth, viewHeight, null);

        adLoaded = false;
        adContainer = null; //丢弃对象，免得内存泄漏
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logMessage("onViewCreated");
    }

    private void loadAd() {
        if (!adLoaded && adContainer != null) {
            // When no banner is ready the container is hidden, so no blank space remains, and
            // adLoaded stays false.
            if (AdManager.getInstance().canShow(AppConfig.bannerAdId, AdManager.AdType.BANNER)) {
                adContainer.setVisibility(View.VISIBLE);
                AdManager.getInstance().loadIntoContainer(AppConfig.bannerAdId, AdManager.AdType.BANNER, adContainer, new AdManager.AdContainerListener() {
                });

                adLoaded = true;
            } else {
                logMessage("ad is not ready!");
                adContainer.setVisibility(View.GONE);
            }
        } else {
            // Reached when the banner is already loaded or when the container is not bound yet,
            // e.g. a visible hint that arrives before onCreateView.
            if (adLoaded) {
                logMessage("loadAd(): have Load Ad.");
            } else {
                logMessage("loadAd(): flAd is null.");
            }
        }
    }

    public void bindViews(View view) {
        userAgreementView = view.findViewById(R.id.fl_user_agreement);
        privacyPolicyView = view.findViewById(R.id.fl_privacy_policy);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);

        // Must be set before loadAd below, which skips loading while this is null.
        adContainer = view.findViewById(R.id.flAd_about);

        // consume long clicks on the privacy policy entry
        privacyPolicyView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Covers a fragment that is already visible when its view is created, since an earlier
        // hint found no container.
        loadAd();
    }

    @Override
    public void onClick(View v) {
        // Matches by view identity against the two bound entries; any other view is ignored.
        if (v == privacyPolicyView) {
            Context context = getContext();
            String url = context.getResources().getString(R.string.config_privacy_policy_url);
            // An empty URL resource means tapping the entry does nothing.
            if(!TextUtils.isEmpty(url)){
                H5Activity.start(context, context.getResources().getString(R.string.about_privacy_policy), url);
            }
        } else if (v == userAgreementView) {
            Context context = getContext();
            String url = context.getResources().getString(R.string.config_user_protocol_url);
            if(!TextUtils.isEmpty(url)) {
                H5Activity.start(context, context.getResources().getString(R.string.about_user_agreement), url);
            }
        }
    }

    // logging is disabled
    private void logMessage(String message) {
    }
}
