/*
 * Passes the Android application lifecycle on to FusionSDK. For attach, configuration change,
 * create and terminate, ApplicationInterceptor is asked first, and when its handler returns true
 * the FusionSDK call for that event is skipped. Low-memory and trim-memory events skip the
 * interceptor and always reach FusionSDK.
 */
package com.galsavan.android.fusion.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.base.multidex.MultiDexInstaller;
import com.galsavan.android.common.ApplicationInterceptor;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;

@KeepIt
public class BridgeApplication extends Application {
    private static final String TAG = BridgeApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        // super.attachBaseContext runs before anything else, so the base context is in place when
        // the interceptor and installers receive this Application.
        super.attachBaseContext(base);
        Log.i(TAG, "# >>> [P] attachBaseContext");
        if (ApplicationInterceptor.getInstance()
                .handleAttachBaseContext(this, base)) {
            return;
        }
        // Multidex installation and SoLoader setup both happen before any FusionSDK call in this
        // method, and only when the interceptor did not take the event.
        MultiDexInstaller.install(this);
        SoLoader.init(this, false);
        // The compatibility flag is set before onAppAttachBaseContext, so it is already in place
        // when that call runs.
        FusionSDK.getInstance().setOnCreateCompatible(true);
        FusionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ApplicationInterceptor.getInstance()
                .handleOnConfigurationChanged(this, newConfig)) {
            return;
        }
        FusionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "# >>> [P] onCreate");
        if (ApplicationInterceptor.getInstance().handleOnCreate(this)) {
            return;
        }
        FusionSDK.getInstance().onAppCreate(this);
    }

    /**
     * There is no interceptor check here or in onTrimMemory, so FusionSDK receives every memory
     * event.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        FusionSDK.getInstance().onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (ApplicationInterceptor.getInstance().handleOnTerminate(this)) {
            return;
        }
        FusionSDK.getInstance().onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        FusionSDK.getInstance().onTrimMemory(this, level);
    }
}
