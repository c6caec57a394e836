/*
 * Eagerly created singleton that receives the Application's lifecycle calls and the platform's
 * results, logs each under the Fusion_FusionSDK tag and hands the results to the game's
 * IFusionListener. Results that arrive while no listener is set are logged and dropped. Of the
 * lifecycle hooks only onAppAttachBaseContext keeps anything, the application; the rest only log.
 */
package com.galsavan.android.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.fusion.open.iface.IFusionListener;
import com.galsavan.android.fusion.open.response.InitResponse;

public class FusionSDK {
    private static final String logTag = "Fusion_" + FusionSDK.class.getSimpleName();
    private static final FusionSDK INSTANCE = new FusionSDK();

    private Application application;
    private boolean onCreateCompatible;
    /**
     * Holds the one game listener; each setListener replaces the previous one, so tests set it
     * again before every test because this singleton outlives them.
     */
    private IFusionListener listener;

    public static FusionSDK getInstance() {
        return INSTANCE;
    }

    public void setOnCreateCompatible(boolean onCreateCompatible) {
        this.onCreateCompatible = onCreateCompatible;
    }

    public void setListener(IFusionListener listener) {
        this.listener = listener;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        Log.i(logTag, "# >>> [P] onAppAttachBaseContext");
    }

    public void onAppCreate(Application application) {
        // BridgeApplicationTest looks for this exact tag and text after BridgeApplication's own
        // onCreate line, so the wording must stay.
        Log.i(logTag, "# >>> [P] onAppCreate");
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(logTag, "# >>> [P] onAppConfigurationChanged: " + newConfig);
    }

    public void onLowMemory(Application application) {
        Log.i(logTag, "# >>> [P] onLowMemory");
    }

    public void onTrimMemory(Application application, int level) {
        Log.i(logTag, "# >>> [P] onTrimMemory: " + level);
    }

    public void onTerminate(Application application) {
        Log.i(logTag, "# >>> [P] onTerminate");
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Makes a new Handler on the main looper for each call. The delay counts on that looper,
        // so Robolectric tests must idle it past delayMillis before the runnable runs.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void onInitResponse(int code, InitResponse response) {
        Log.i(logTag, "# >>> [P] onInitResponse: " + code);
        if (listener != null) {
            listener.onInitResponse(code, response);
        }
    }

    public void onLoginResult(int code, String msg, String extension) {
        Log.i(logTag, "# >>> [P] onLoginResult: " + code + " " + msg);
        if (listener != null) {
            listener.onLoginResult(code, msg, extension);
        }
    }

    public void onLogout(int code, String msg) {
        Log.i(logTag, "# >>> [P] onLogout: " + code + " " + msg);
        if (listener != null) {
            listener.onLogout(code, msg);
        }
    }

    public void onPayResult(int code, String msg) {
        Log.i(logTag, "# >>> [P] onPayResult: " + code + " " + msg);
        if (listener != null) {
            listener.onPayResult(code, msg);
        }
    }

    public void onExitResult(boolean exit) {
        Log.i(logTag, "# >>> [P] onExitResult: " + exit);
        if (listener != null) {
            listener.onExitResult(exit);
        }
    }
}
