/*
 * Exercises OrderCallback and TimeCallback through a real OkHttpClient against a MockWebServer.
 * answer runs one call, polls the main looper until the handle records something, and returns
 * either the parsed data or "code msg". Order answers are checked for field mapping and
 * specialPara merging. Time answers are checked for plain, DES-encrypted, malformed and
 * unreachable bodies.
 */
package com.galsavan.android.fusion.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.common.okhttp.listener.DisposeDataHandle;
import com.galsavan.android.common.okhttp.response.CommonCallback;
import com.galsavan.android.fusion.net.config.DesConfig;
import com.galsavan.android.fusion.net.model.PayResponse;
import com.galsavan.android.fusion.net.model.TimeResponse;

import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackTest {
    /**
     * One shared Bundle, compared by identity, so a callback must hand back the very object it was
     * given.
     */
    private static final Bundle PARAMS = new Bundle();
    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void noNativeLibraries() {
        SoLoader.setInTestMode();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private static boolean ours(int msgWhat, Bundle given) {
        // Accepts only msgWhat 7, the same PARAMS and a call on the main thread; anything else
        // records "wrong request" so that the failed assertion shows it.
        return msgWhat == 7 && given == PARAMS && Looper.myLooper() == Looper.getMainLooper();
    }

    /** Enqueues a call with the callback (to a server that is gone where the body is null)
     *  and idles the main looper until the handle answers. */
    private Object answer(String body, Function<DisposeDataHandle, CommonCallback<?>> callback) throws Exception {
        // Taken before any shutdown, so with a null body the call goes to a port that nothing
        // serves and ends in onFailure.
        HttpUrl url = server.url("/");
        if (body == null) {
            server.shutdown();
        } else {
            server.enqueue(new MockResponse().setBody(body));
        }
        final Object[] result = new Object[1];
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback.apply(new DisposeDataHandle() {
            public void onSuccess(int msgWhat, Bundle given, Object data) {
                result[0] = ours(msgWhat, given) ? data : "wrong request";
            }

            public void onFailure(int msgWhat, Bundle given, int code, String msg) {
                result[0] = ours(msgWhat, given) ? code + " " + msg : "wrong request";
            }
        }));
        // Runs at most 500 rounds of 10 ms, about 5 s. The sleep lets OkHttp's thread finish and
        // idle runs whatever it posted; if nothing came, the result is null.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    private PayResponse order(String data) throws Exception {
        // Wraps data in an envelope with code 1, which the callback treats as success.
        return (PayResponse) answer("{\"code\":1,\"msg\":\"ok\",\"data\":" + data + "}",
                handle -> new OrderCallback(7, PARAMS, handle));
    }

    @Test
    public void orderGivesThePayResponseWithTheNotifyUrlMerged() throws Exception {
        // The server's keys are tm and spcialpara; they fill time and specialPara.
        PayResponse pay = order("{\"orderid\":\"o1\",\"cporderid\":\"c1\",\"ukey\":\"k\",\"tm\":\"99\","
                + "\"spcialpara\":\"{\\\"a\\\":1}\",\"pay_notify_url\":\"http://n\","
                + "\"signpara\":\"sp\",\"sign\":\"sg\",\"ext\":\"e\"}");
        assertEquals("o1 c1 k 99 sp sg e", pay.getOrderId() + " " + pay.getCpOrderId() + " " + pay.getUkey()
                + " " + pay.getTime() + " " + pay.getSignPara() + " " + pay.getSign() + " " + pay.getExt());
        // pay_notify_url joins the spcialpara object, and its slashes come back escaped as \/.
        assertEquals("{\"a\":1,\"fixed_pay_notify_url\":\"http:\\/\\/n\"}", pay.getSpecialPara());
        assertEquals("{\"fixed_pay_notify_url\":\"x\"}",
                order("{\"orderid\":\"o2\",\"cporderid\":\"c2\",\"pay_notify_url\":\"x\"}").getSpecialPara());
        // With neither key the result is an empty string, not "{}".
        assertEquals("", order("{\"orderid\":\"o3\",\"cporderid\":\"c3\"}").getSpecialPara());
        // A code other than 1 reaches onFailure with the server's own code and msg.
        assertEquals("3 sold out", answer("{\"code\":3,\"msg\":\"sold out\"}",
                handle -> new OrderCallback(7, PARAMS, handle)));
    }

    private Object time(String body) throws Exception {
        return answer(body, handle -> new TimeCallback(7, PARAMS, handle));
    }

    @Test
    public void timeGivesTheTimeFromPlainOrEncryptedAnswers() throws Exception {
        // A plain JSON body is parsed as it is.
        assertEquals(1765000000L, ((TimeResponse) time("{\"time\":1765000000}")).getTime());
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DesConfig.key.getBytes("UTF-8"), "DES"),
                new IvParameterSpec(DesConfig.iv.getBytes("UTF-8")));
        // Encrypted with the same DesConfig key and IV and NO_WRAP Base64, so a body that is not
        // JSON must be decrypted before parsing.
        String encrypted = Base64.encodeToString(des.doFinal("{\"time\":42}".getBytes("UTF-8")), Base64.NO_WRAP);
        assertEquals(42L, ((TimeResponse) time(encrypted)).getTime());
        // A JSON answer without time fails with code -1 and the message "error".
        assertEquals("-1 error", time("{\"now\":1}"));
        // With the server gone, the failure is -1 plus OkHttp's exception message, whose text
        // varies, so only the prefix is checked.
        assertTrue(time(null).toString().startsWith("-1 "));
    }
}
