/*
 * Checks that Robolectric's application is BridgeApplication and that its attachBaseContext and
 * onCreate each reach FusionSDK in order, judged by log lines. It then makes this process look
 * like package:remote and checks that ApplicationInterceptor stops a second onCreate before
 * FusionSDK hears it.
 */
package com.galsavan.android.fusion.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BridgeApplicationTest {

    @BeforeClass
    public static void noNativeLibraries() {
        SoLoader.setInTestMode();
    }

    /**
     * Joins tag and message as "tag: msg" so that whole log lines can be looked up.
     */
    private static List<String> logs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            lines.add(item.tag + ": " + item.msg);
        }
        return lines;
    }

    @Test
    public void startsFromTheManifestAndStandsAsideInASecondaryProcess() {
        BridgeApplication app = (BridgeApplication) RuntimeEnvironment.getApplication();
        List<String> logs = logs();
        int attach = logs.indexOf("BridgeApplication: # >>> [P] attachBaseContext");
        int create = logs.indexOf("BridgeApplication: # >>> [P] onCreate");
        // indexOf gives -1 for a missing line, so each index that must exceed attach or create
        // also proves its line was logged.
        assertTrue(logs.toString(), attach >= 0
                && logs.indexOf("Fusion_FusionSDK: # >>> [P] onAppAttachBaseContext") > attach
                && create > attach
                && logs.indexOf("Fusion_FusionSDK: # >>> [P] onAppCreate") > create);

        // Same pid as this process but a name other than the package name, which the interceptor
        // treats as secondary.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(remote));
        // Cleared so that the checks below see only the second onCreate.
        ShadowLog.clear();
        app.onCreate();
        assertTrue(logs().contains("Fusion_ApplicationInterceptor: # >>> [P] Secondary process: "
                + remote.processName));
        assertFalse(logs().contains("Fusion_FusionSDK: # >>> [P] onAppCreate"));
    }
}
