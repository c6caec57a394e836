/*
 * Runs a game session through PlatformBridge against the OperateCenter stub and asserts what the
 * game's listener hears. Every answer comes back at once except a successful init, which arrives
 * 50 ms later on the main looper. Each test builds a fresh activity and GameListener, so results
 * holds only that test's answers. The bridge's and the platform's state, such as a finished init
 * or a stored account, carry over from earlier tests.
 */
package com.galsavan.android.fusion.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.ExampleGame;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** PlatformBridge and the platform stand-in are singletons: the tests run in name order, as one game session. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformBridgeTest {
    /**
     * The exact extension that a login for Ann carries, with the unset fields included as false or
     * 0.
     */
    private static final String ANN_JSON = "{\"uid\":\"u1\",\"name\":\"Ann\",\"nick\":\"annie\",\"state\":\"s1\","
            + "\"activated\":false,\"idcardEditable\":false,\"idCheckedReal\":false,"
            + "\"phoneBound\":0,\"vipState\":0,\"idCardState\":0}";

    private final ExampleGame.GameListener game = new ExampleGame.GameListener();
    private final List<String> results = game.results;
    private final PlatformBridge bridge = PlatformBridge.getInstance();
    private final OperateCenter platform = OperateCenter.getInstance();
    private Activity activity;

    @BeforeClass
    public static void noNativeLibraries() {
        SoLoader.setInTestMode();
    }

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set again for each test, since FusionSDK keeps the previous test's listener.
        FusionSDK.getInstance().setListener(game);
    }

    private void pay(String extension) {
        // The first argument comes back in the platform's answer as its mark, and a price of 600
        // as 6 yuan.
        bridge.pay(activity, extension, "s1", "u1", "Ann", "0",
                new PaymentParameters().setPrice(600).setProductName("gems"));
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void a_initAnswersOneAfterTheDelayAndNothingRunsBefore() {
        platform.setAccount(new User("u1", "Ann", "annie", "s1"));
        // Before init, login yields no result at all; only the pay below answers, with 11.
        bridge.login(activity);
        pay("early");
        assertEquals(Collections.singletonList("pay 11 SDK未初始化！"), results);
        assertEquals("# EE: SDK未初始化", ShadowLog.getLogsForTag("Fusion_PlatformBridge").get(0).msg);
        // A null provider fails init at once with 2, without the delay.
        bridge.init(activity, null);
        assertEquals(Arrays.asList("pay 11 SDK未初始化！", "init 2 false"), results);

        bridge.init(activity, (type, key, defValue) -> type == 2 && key.equals("GAME_KEY") ? "key-7" : defValue);
        // 49 ms after init nothing more has come; 1 ms more releases "init 1 true".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(49));
        assertEquals(2, results.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("pay 11 SDK未初始化！", "init 2 false", "init 1 true"), results);
        assertEquals("key-7", platform.getConfig().getGameKey());
    }

    @Test
    public void b_loginAnswersWithTheAccountOrTheFailure() {
        platform.setAccount(new User("u1", "Ann", "annie", "s1"));
        bridge.login(activity);
        platform.setAccount(null);
        // With no account, the stub's code 18 comes back as the message, with an empty extension.
        bridge.login(activity);
        goOffline();
        // The account is still null, yet the answer is the network message and not 18, so the
        // bridge checks the network before it asks the platform.
        bridge.login(activity);
        assertEquals(Arrays.asList("login 4 登录成功 " + ANN_JSON, "login 5 18 ", "login 5 网络不可用 "), results);
    }

    @Test
    public void c_switchedAccountIsTheNextLogin() {
        // The switch reaches the game as a logout, through the init listener the stub kept from
        // test a.
        platform.switchAccount(new User("u2", "Bob", "bobby", "s2"));
        platform.setAccount(null);
        // The platform's account is null, yet login gives Bob, so the bridge answers with the
        // switched account.
        bridge.login(activity);
        assertEquals("logout 8 切换账号成功", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("login 4 登录成功 {\"uid\":\"u2\",\"name\":\"Bob\""));
    }

    @Test
    public void d_logoutTellsTheGame() {
        bridge.logout(activity);
        assertEquals(Collections.singletonList("logout 8 注销成功"), results);
    }

    @Test
    public void e_payReachesThePlatformInYuanAndAnswersItsResult() {
        // The stub answers unpaid until setPaid(true), which gives 11 with its result text; a paid
        // answer gives 10.
        pay("order-1");
        platform.setPaid(true);
        pay("order-2");
        platform.setPaid(false);
        goOffline();
        // Offline, the answer is the network message instead of the stub's unpaid text.
        pay("order-3");
        assertEquals(Arrays.asList("pay 11 unpaid 6 yuan, mark order-1", "pay 10 paid 6 yuan, mark order-2",
                "pay 11 网络不可用！"), results);
    }

    @Test
    public void f_extraDataIsLogged() {
        bridge.submitExtraData(activity, new ExtraParameters().setDataType(3).put("roleId", "r9").put("level", 12));
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("Fusion_PlatformBridge").get(0);
        // The log line is "# II: Extra Data: ", the data type, " - " and the toString of
        // ExtraParameters.
        assertEquals("# II: Extra Data: 3 - ExtraParameters{dataType=3, values={roleId=r9, level=12}}", line.msg);
    }

    @Test
    public void g_exitFollowsThePlayersChoice() {
        platform.setQuitAnswer(false);
        bridge.exit(activity);
        platform.setQuitAnswer(true);
        bridge.exit(activity);
        assertEquals(Arrays.asList("exit false", "exit true"), results);
    }
}
