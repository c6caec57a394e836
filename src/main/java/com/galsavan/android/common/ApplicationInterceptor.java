/*
 * Tells each Application hook whether it runs in a secondary process. It finds this pid in the
 * running-process list and compares that process's name with the package name. All four handle
 * methods return the same check and ignore their other arguments; true means the hook stands
 * aside.
 */
package com.galsavan.android.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;

import java.util.List;

/** Takes the application's calls over in a secondary process, so that the SDK is set up once, in the main one. */
public class ApplicationInterceptor {
    private static final String logTag = "Fusion_" + ApplicationInterceptor.class.getSimpleName();
    private static final ApplicationInterceptor INSTANCE = new ApplicationInterceptor();

    public static ApplicationInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Any missing piece gives false: no ActivityManager, a null list or no entry for this pid. An
     * unknown process is therefore treated as the main one.
     */
    private boolean intercept(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The main process carries the package name, so a name such as "pkg:remote" counts
                // as secondary.
                if (info.pid == Process.myPid() && !context.getPackageName().equals(info.processName)) {
                    Log.i(logTag, "# >>> [P] Secondary process: " + info.processName);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean handleAttachBaseContext(Application application, Context base) {
        // Uses base because the application's own context is not attached yet during
        // attachBaseContext.
        return intercept(base);
    }

    public boolean handleOnConfigurationChanged(Application application, Configuration newConfig) {
        return intercept(application);
    }

    public boolean handleOnCreate(Application application) {
        return intercept(application);
    }

    public boolean handleOnTerminate(Application application) {
        return intercept(application);
    }
}
