/*
 * Stand-in for the platform's sign-in and billing SDK, which no registry serves. Sign-in and billing
 * services are not rebuilt: this plain replacement answers PlatformBridge's calls at once, with the
 * account, payment answer and quit choice that its caller sets.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

public class OperateCenter {
    private static final OperateCenter INSTANCE = new OperateCenter();

    private OperateCenterConfig config;
    private OnInitGloabListener initListener;
    private User account;
    private boolean paid;
    private boolean quitAnswer = true;

    public interface OnInitGloabListener {
        void onInitFinished(boolean flag, User user);

        void onSwitchUserAccountFinished(boolean flag, User user);

        void onUserAccountLogout(boolean flag);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean flag, int resultCode, User user);
    }

    public interface OnRechargeFinishedListener {
        void onRechargeFinished(boolean flag, int resultCode, String result);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    /** The account that the next login signs in (the player's credentials). */
    public void setAccount(User account) {
        this.account = account;
    }

    /** Only a test's own call sets it: recharges answer unpaid until then. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setQuitAnswer(boolean quitAnswer) {
        this.quitAnswer = quitAnswer;
    }

    public void init(Context context, OnInitGloabListener listener) {
        initListener = listener;
        String gameKey = config == null ? null : config.getGameKey();
        listener.onInitFinished(gameKey != null && !gameKey.isEmpty(), null);
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        if (account == null) {
            listener.onLoginFinished(false, 18, null); // cancelled
        } else {
            listener.onLoginFinished(true, 0, account);
        }
    }

    /** Plays the switch that the platform's floating window makes. */
    public void switchAccount(User user) {
        account = user;
        initListener.onSwitchUserAccountFinished(true, user);
    }

    public void logout() {
        account = null;
        initListener.onUserAccountLogout(true);
    }

    public void recharge(Activity activity, int amount, String mark, String productName,
                         OnRechargeFinishedListener listener) {
        if (paid) {
            listener.onRechargeFinished(true, 0, "paid " + amount + " yuan, mark " + mark);
        } else {
            listener.onRechargeFinished(false, 1, "unpaid " + amount + " yuan, mark " + mark);
        }
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        listener.onQuitGame(quitAnswer);
    }

    public void destroy() {
        initListener = null;
        account = null;
        config = null;
    }
}
