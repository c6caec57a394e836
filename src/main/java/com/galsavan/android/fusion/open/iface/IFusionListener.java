/*
 * FusionSDK logs each result and then calls these. In the tests, init gives 1 or 2, login 4 or 5,
 * logout 8, and pay 10 or 11.
 */
package com.galsavan.android.fusion.open.iface;

import com.galsavan.android.fusion.open.response.InitResponse;

/** The game's listener for the SDK's results. */
public interface IFusionListener {
    void onInitResponse(int code, InitResponse response);

    void onLoginResult(int code, String msg, String extension);

    void onLogout(int code, String msg);

    void onPayResult(int code, String msg);

    void onExitResult(boolean exit);
}
