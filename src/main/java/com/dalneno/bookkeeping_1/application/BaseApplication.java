/*
 * Application entry point: stores itself as a static instance, sets up the shared context, the
 * main-thread handler and the screen-derived ad sizes, and pre-initialises Umeng. Full SDK setup
 * (Umeng plus the ad library) runs in onCreate only when the agreement flag was saved as true.
 * Otherwise initSdks has to be called later.
 */
package com.dalneno.bookkeeping_1.application;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.dalneno.adlib.AdManager;
import com.dalneno.bookkeeping_1.common.AppConfig;
import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.common.PrefsUtils;
import com.umeng.commonsdk.UMConfigure;

public class BaseApplication extends MultiDexApplication {
    private static BaseApplication instance;

    private String umengAppKey = "YOUR_UMENG_APP_KEY";
    private String umengChannel = "keep_book";

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before onCreate, so getInstance already works inside onCreate and in anything
        // it starts.
        instance = this;
        super.attachBaseContext(base);
        //最早拿到的context
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    //公共的应用入口就在这里,平台，全局数据对象都在这里
    @Override
    public void onCreate() {
        super.onCreate();

        AppGlobal.setAppContext(this);
        AppGlobal.setMainHandler(new Handler());
        AppConfig.init(this);

        preInitUmeng(getApplicationContext());

        // Defaults to false, so on a first launch no SDK is fully initialised here.
        boolean result = (Boolean) PrefsUtils.getValue(this, "sp_key_agreement", false);
        if (result) {
            initSdks();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void initSdks() {
        initUmeng(getApplicationContext());

        // The ad user id is "user_" plus the cached Android id, e.g. just "user_" when the id is
        // empty.
        AdManager.getInstance().init(getApplicationContext(), "user_"+getAndroidId(this),"YOUR_AD_APP_ID","记账app","");
    }

    private void preInitUmeng(Context context){
        UMConfigure.preInit(context, umengAppKey, umengChannel);
    }

    // 初始化友盟
    private void initUmeng(Context context) {
        UMConfigure.init(context, umengAppKey, umengChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static String getAndroidId (Context context) {
        Object objValue = PrefsUtils.getValue(context, "sp_key_android_id", "");
        String androidId = objValue == null?"":(String) objValue;
        // Reads the system id only when nothing is cached, and caches only a non-empty result, so
        // a failed lookup is retried on the next call.
        if(TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Throwable err) {
                err.printStackTrace();
            }

            if(!TextUtils.isEmpty(androidId)) {
                PrefsUtils.putValue(context, "sp_key_android_id", androidId);
            }
        }
        return androidId;
    }
}
