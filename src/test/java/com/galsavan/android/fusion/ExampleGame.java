/*
 * Plays one whole game session through PlatformBridge under Robolectric. It registers the
 * listener, calls init and idles past the delayed init answer, gives the platform stub an account,
 * then logs in, submits role data, pays, logs out and exits. play asserts nothing and fails only
 * if a call throws; PlatformBridgeTest asserts on GameListener.
 */
package com.galsavan.android.fusion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.fusion.open.iface.IFusionListener;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.platform.PlatformBridge;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part, under Robolectric: `mvn test -Dtest=ExampleGame`. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** Prints each result the game receives and keeps it as "job code message". */
    public static class GameListener implements IFusionListener {
        /**
         * Public so that tests can compare it; it gets one line per result, in the order the
         * results arrive.
         */
        public final List<String> results = new ArrayList<>();

        private void result(String line) {
            System.out.println("GAME " + line);
            results.add(line);
        }

        public void onInitResponse(int code, InitResponse response) {
            result("init " + code + " " + response.isSuccess());
        }

        public void onLoginResult(int code, String msg, String extension) {
            result("login " + code + " " + msg + " " + extension);
        }

        public void onLogout(int code, String msg) {
            result("logout " + code + " " + msg);
        }

        public void onPayResult(int code, String msg) {
            result("pay " + code + " " + msg);
        }

        public void onExitResult(boolean exit) {
            result("exit " + exit);
        }
    }

    @BeforeClass
    public static void noNativeLibraries() {
        SoLoader.setInTestMode();
        // Sends Android log lines to stdout, so the SDK's logs interleave with the GAME lines.
        ShadowLog.stream = System.out;
    }

    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformBridge bridge = PlatformBridge.getInstance();
        // Set before init, since FusionSDK drops results while no listener is set.
        FusionSDK.getInstance().setListener(new GameListener());

        // A non-empty GAME_KEY is what lets the platform stub's init succeed; every other key gets
        // its default.
        bridge.init(activity, (type, key, defValue) -> "GAME_KEY".equals(key) ? "example-game-key" : defValue);
        // 60 ms covers the 50 ms after which a successful init answers, as PlatformBridgeTest
        // shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The stub's login signs in whichever account is set, so this must come before login.
        OperateCenter.getInstance().setAccount(new User("10001", "player", "Player One", "state-1"));
        bridge.login(activity);
        bridge.submitExtraData(activity, new ExtraParameters().setDataType(1).put("roleName", "Hero").put("level", 5));
        // 600 is paid as 6 yuan; the stub answers unpaid unless setPaid(true) was called.
        bridge.pay(activity, "order-42", "server-1", "10001", "player", "0",
                new PaymentParameters().setPrice(600).setProductName("60 gems"));
        bridge.logout(activity);
        bridge.exit(activity);
    }
}
