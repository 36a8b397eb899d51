/*
 * Shows a web page in a WebView beneath a title bar. The url and title come from the intent extras
 * that start puts on the intent. initData reads the extras, sets the title, configures the WebView
 * (JavaScript, DOM storage, database, zoom, wide viewport) and loads the url. The back control in
 * the top bar finishes the activity.
 */
package com.dalneno.bookkeeping_1.billing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.activity.BaseActivity;
import com.dalneno.bookkeeping_1.util.SystemUtils;

public class H5Activity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, String title, String url){
        Intent intent = new Intent();
        intent.setClass(context, H5Activity.class);
        // NEW_TASK lets this start from a Context that is not an Activity; the "url" and "title"
        // keys must match the ones read in initData.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        SystemUtils.startActivitySafely(context,intent);
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_h5);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // The page is closed when either extra is missing or empty.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(title)){
            finish();
        }

        TextView titleText = findViewById(R.id.top_pannel_title);
        titleText.setText(title);

        WebView webView = findViewById(R.id.profile_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // With a wide viewport and overview mode together, the page lays out at its own viewport
        // width and is zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // setSafeBrowsingEnabled exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= 26) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        findViewById(R.id.top_pannel_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
}
