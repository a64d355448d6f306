/*
 * Application subclass that installs multidex support, initializes the ad SDK, stores itself as a
 * static instance and applies the saved theme when the process starts.
 */
package com.rallevik.addonsformcpe.data;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.rallevik.addonsformcpe.model.Info;
import com.rallevik.addonsformcpe.utils.Tools;
import com.facebook.ads.AudienceNetworkAds;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ThisApp extends Application {

    private static ThisApp mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized ThisApp get() {
        return mInstance;
    }

    private Info info = null;
    private SharedPref shared_pref;

    public void resetInfo() {
        info = null;
    }

    public Info getInfo() {
        return info;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes kept in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/rallevik/addonsformcpe/data/ThisApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        AudienceNetworkAds.initialize(this);
        // Set only after the ad SDK has been initialized.
        mInstance = this;
        shared_pref = new SharedPref(this);

        Tools.refreshTheme(this);
    }
}
