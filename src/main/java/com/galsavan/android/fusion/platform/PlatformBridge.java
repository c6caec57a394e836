/*
 * Connects the OperateCenter SDK to FusionSDK. The game's init, login, pay, logout and exit calls
 * become OperateCenter calls, and OperateCenter's listener results become FusionSDK result codes.
 * All state lives in one instance from getInstance. loginState moves from DEFAULT through INITING
 * and INITED to LOGIN and LOGINED. init must run first: it parses SdkConfig and starts
 * OperateCenter, and the init result is posted only after both listenerReady and initFinished are
 * set. An account switch reported by OperateCenter is queued and replayed on the next login call
 * instead of a new OperateCenter login.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionTools;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformBridge {
    private static final String logTag =
            "Fusion_" + PlatformBridge.class.getSimpleName();

    private SdkConfig sdkConfig;
    private OperateCenter operateCenter;
    private OperateCenterConfig operateCenterConfig;
    /**
     * Set by markListenerReady during init. It is one of the two flags dispatchInitResult needs
     * before it posts.
     */
    private AtomicBoolean listenerReady = new AtomicBoolean(false);
    private AtomicBoolean initFinished = new AtomicBoolean(false);
    private LoginState loginState = LoginState.STATE_DEFAULT;
    /**
     * Held weakly so this singleton does not keep an Activity alive. login replaces it, and its
     * referent may be null by the time a listener reads it.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Only ever set to true, and only together with initFinished in onInitFinished, so whenever
     * dispatchInitResult posts, the success branch runs.
     */
    private AtomicBoolean initSuccess = new AtomicBoolean(false);
    private long lastEventTime = 0L;
    /**
     * Set when OperateCenter reports an account switch. login clears it atomically through
     * getAndSet(false), and logout clears it as well.
     */
    private AtomicBoolean loginBlocked = new AtomicBoolean(false);
    /**
     * Holds at most the latest switched-to user, because it is cleared before each add and after
     * each read.
     */
    private LinkedList<UserInfo> pendingUsers = new LinkedList<>();

    private PlatformBridge() {
    }

    /**
     * Divides the price by 100 and truncates to int: a price of 650 gives 6, and 99 gives 0.
     * extension becomes the order mark, and the product name is copied as is. Returns null if
     * reading params throws, for example when params is null, and pay reports that as a parameter
     * error.
     */
    private RechargeOrder buildOrder(String extension,
                                     String serverID,
                                     String uid,
                                     String username,
                                     String vip,
                                     PaymentParameters params) {
        try {
            RechargeOrder order = new RechargeOrder();
            order.amount = (int)(params.getPrice() / 100L);
            order.mark = extension;
            order.productName = params.getProductName();
            return order;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The declaration order matters, because isInitialized and login compare ordinal() against
     * STATE_INITED.
     */
    enum LoginState {
        STATE_DEFAULT,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN,
        STATE_LOGINED,
    }

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches this class, and class
     * initialisation guarantees it is created only once.
     */
    private static class InstanceHolder {
        private static final PlatformBridge INSTANCE = new PlatformBridge();
    }

    public static PlatformBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Also calls dispatchInitResult, so the init result posts regardless of whether this flag or
     * initFinished is set last.
     */
    private void markListenerReady() {
        Log.i(logTag, "# >>> [P] Listener ready");
        listenerReady.set(true);
        dispatchInitResult();
    }

    /**
     * Requires sdkConfig from init. It builds the OperateCenter config with the parsed game key
     * and a fixed portrait orientation, then registers one listener for init, account-switch and
     * logout events.
     */
    private void initOperateCenter(Activity activity) {
        Log.i(logTag,
                "# >>> [P] Configuration orientation: " +
                        activity.getResources().getConfiguration().orientation);
        operateCenter = OperateCenter.getInstance();
        operateCenterConfig =
                new OperateCenterConfig.Builder(activity).setGameKey(sdkConfig.getGameKey()) //填上从平台申请的游戏 id
                        .setDebugEnabled(false) // 设置是否开启 debug 调试
                        .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 竖屏
                        .setSupportExcess(false)//是否支持配置以外的界面全屏显示
                        .setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)//设置悬浮按钮样式
                        .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                        .build();
        operateCenter.setConfig(operateCenterConfig);
        operateCenter.init(activity, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean flag, User user) {
                Log.i(logTag, "# >>> [P] onInitFinished: " + flag);
                // listenerReady is already true from init, so this call to dispatchInitResult is
                // the one that posts the init result.
                initFinished.set(true);
                initSuccess.set(true);
                dispatchInitResult();
            }

            @Override
            public void onSwitchUserAccountFinished(boolean flag, User user) {
                // 在这里保存切换后的 userInfo，
                // 在下次 login 时直接给出用户最后一次的信息。
                if (user != null) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.uid = user.getUid();
                    userInfo.name = user.getName();
                    userInfo.nick = user.getNick();
                    userInfo.state = user.getState();
                    userInfo.activated = user.isActivated();
                    userInfo.idCardEditable = user.isIdCardEditable();
                    userInfo.idCheckedReal = user.isIdCheckedReal();
                    userInfo.phoneBound = user.getPhoneBound();
                    userInfo.vipState = user.getVipState();
                    userInfo.idCardState = user.getIdCardState();
                    // The list is cleared before the add, so only the newest switch is kept for
                    // the next login call to report.
                    loginBlocked.set(true);
                    pendingUsers.clear();
                    pendingUsers.addLast(userInfo);

                    Log.i(logTag, "# >>> [P] Post logout event");
                    // The game receives logout code 8 for the switch, and its next login call then
                    // reports the queued user through reportLogin.
                    FusionSDK.getInstance().onLogout(8,
                            "切换账号成功");
                } else {
                    Log.i(logTag,
                            "# >>> [P] onSwitchUserAccountFinished onSuccess " +
                                    "userInfo = null");
                }
            }

            @Override
            public void onUserAccountLogout(boolean flag) {
                // Goes back to INITED when initialised, because login only proceeds from INITED or
                // later.
                loginState = isInitialized() ? LoginState.STATE_INITED :
                        LoginState.STATE_DEFAULT;
                Log.i(logTag, "# >>> [P] onUserAccountLogout");
                FusionSDK.getInstance().onLogout(8, "注销成功");
            }
        });
    }

    /**
     * Acts only when both flags are true, and posts through FusionSDK.postDelayed with a delay of
     * 50. loginState changes inside the posted task, so isInitialized stays false and the state
     * stays INITING until the task runs. Code 1 reports success and 2 failure.
     */
    private void dispatchInitResult() {
        if (initFinished.get() && listenerReady.get()) {
            FusionSDK.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InitResponse zoneInitResponse =
                                InitResponseHelper.ZoneInitResponseFactory(true);
                        if (initSuccess.get()) {
                            loginState = LoginState.STATE_INITED;
                            Log.i(logTag, "# >>> [P] Initialize success");
                            FusionSDK.getInstance().onInitResponse(1,
                                    zoneInitResponse);
                        } else {
                            loginState = LoginState.STATE_DEFAULT;
                            Log.i(logTag, "# >>> [P] Initialize fail");
                            FusionSDK.getInstance().onInitResponse(2,
                                    zoneInitResponse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    /**
     * Marks the login as in progress, then maps OperateCenter's result. Success with a user goes
     * to reportLogin, which sets LOGINED and sends code 4. Failure restores INITED or DEFAULT and
     * sends code 5, with resultCode as the message. Success without a user only logs, so
     * loginState stays LOGIN.
     */
    private void startLogin(Activity activity) {
        loginState = LoginState.STATE_LOGIN;
        operateCenter.login(activity, new OperateCenter.OnLoginFinishedListener() {
            @Override
            public void onLoginFinished(boolean flag, int resultCode, User user) {
                // 此处可以获得包括uid和登录口唯一标识state在内的很多信息
                Log.i(logTag, "# >>> [P] onLoginFinished: " + flag);
                if (flag) {
                    if (user != null) {
                        UserInfo userInfo = new UserInfo();
                        userInfo.uid = user.getUid();
                        userInfo.name = user.getName();
                        userInfo.nick = user.getNick();
                        userInfo.state = user.getState();
                        userInfo.activated = user.isActivated();
                        userInfo.idCardEditable = user.isIdCardEditable();
                        userInfo.idCheckedReal = user.isIdCheckedReal();
                        userInfo.phoneBound = user.getPhoneBound();
                        userInfo.vipState = user.getVipState();
                        userInfo.idCardState = user.getIdCardState();
                        // The weakly held activity may be null here, and reportLogin builds its
                        // result from userInfo alone.
                        reportLogin(activityRef.get(), userInfo);
                    } else {
                        Log.i(logTag, "# >>> [P] onLoginFinished userInfo = null");
                    }
                } else {
                    loginState = isInitialized() ? LoginState.STATE_INITED :
                            LoginState.STATE_DEFAULT;
                    Log.i(logTag,
                            "# >>> [P] onLoginFinished resultCode: " + resultCode);
                    FusionSDK.getInstance().onLoginResult(5,
                            String.valueOf(resultCode),
                            "");
                }
            }
        });
    }

    /**
     * Nulling the field after destroy means a repeated call does nothing.
     */
    private void destroyOperateCenter() {
        if (operateCenter != null) {
            operateCenter.destroy();
            operateCenter = null;
        }
    }

    /**
     * Requires init to have created operateCenter first.
     */
    private void performLogout(Activity activity) {
        // 调用 SDK 的注销方法
        operateCenter.logout();
    }

    /**
     * OperateCenter is destroyed only when the player confirms quitting. Either answer is passed
     * on through onExitResult.
     */
    private void confirmQuit(Activity activity) {
        operateCenter.shouldQuitGame(activity, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean shouldQuit) {
                if (shouldQuit) {
                    destroyOperateCenter();
                    FusionSDK.getInstance().onExitResult(true);
                } else {
                    FusionSDK.getInstance().onExitResult(false);
                }
            }
        });
    }

    /**
     * Returns at once if an init is running or has finished. A parameter parse failure resets the
     * state to DEFAULT and reports code 2 straight away, so init can be called again.
     */
    public void init(Activity activity, IParameterProvider parameters) {
        if (loginState == LoginState.STATE_INITING ||
                loginState == LoginState.STATE_INITED || isInitialized()) {
            return;
        }
        loginState = LoginState.STATE_INITING;
        try {
            sdkConfig = new SdkConfig.ConfigParser().parse(parameters);
        } catch (Exception e) {
            Log.e(logTag, "# >>> [P] parameters parse failed!");
            loginState = LoginState.STATE_DEFAULT;
            FusionSDK.getInstance().onInitResponse(2,
                    InitResponseHelper.ZoneInitResponseFactory(false));
            return;
        }
        // The listener is marked ready before OperateCenter starts, so onInitFinished alone
        // completes the pair of flags dispatchInitResult waits for.
        markListenerReady();
        initOperateCenter(activity);
    }

    /**
     * A pending account switch comes first: the queued user is reported directly, with no network
     * or state check. Otherwise login needs an initialised state and an available network. A
     * missing network is reported with code 5, and a call before init only logs.
     */
    public void login(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // getAndSet clears the block in the same step, so only one login call can replay the
        // switch. If the queue is empty, the call falls through to a normal login.
        if (loginBlocked.getAndSet(false)) {
            Log.d(logTag, "# >>> [P] login blocked");
            if (pendingUsers.size() > 0) {
                UserInfo userInfo = pendingUsers.getLast();
                pendingUsers.clear();
                reportLogin(activityRef.get(), userInfo);
                return;
            }
        }
        if (loginState.ordinal() >= LoginState.STATE_INITED.ordinal()) {
            if (!FusionTools.isNetworkAvailable(activity)) {
                FusionSDK.getInstance().onLoginResult(5,
                        "网络不可用",
                        "");
                return;
            }
            startLogin(activity);
        } else {
            Log.e(logTag, "# EE: SDK未初始化");
        }
    }

    /**
     * Only logs the data. Nothing is passed to OperateCenter.
     */
    public void submitExtraData(Activity activity, ExtraParameters extraParameters) {
        Log.i(logTag,
                "# II: Extra Data: " + extraParameters.getDataType() +
                        " - " +
                        extraParameters.toString());
    }

    /**
     * Checks run in order: initialised, then network, then order building. Each failure reports
     * code 11 with a message, and a built order leaves the result to startRecharge's listener.
     */
    public void pay(Activity activity,
                    String extension,
                    String serverID,
                    String uid,
                    String username,
                    String vip,
                    PaymentParameters params) {
        if (!isInitialized()) {
            FusionSDK.getInstance()
                    .onPayResult(11, "SDK未初始化！");
            return;
        }
        if (!FusionTools.isNetworkAvailable(activity)) {
            FusionSDK.getInstance()
                    .onPayResult(11, "网络不可用！");
            return;
        }
        RechargeOrder order = buildOrder(extension, serverID, uid, username, vip, params);
        if (order != null) {
            startRecharge(activity, order);
        } else {
            FusionSDK.getInstance().onPayResult(11, "支付参数错误");
        }
    }

    /**
     * The listener maps flag true to 10 and false to 11, and passes OperateCenter's result string
     * as the message.
     */
    private void startRecharge(Activity activity, RechargeOrder order) {
        Log.i(logTag, "# >>> [P] je: " + order.amount);
        Log.i(logTag, "# >>> [P] mark: " + order.mark);
        Log.i(logTag, "# >>> [P] productName: " + order.productName);

        operateCenter.recharge(activity,
                order.amount,
                order.mark,
                order.productName,
                new OperateCenter.OnRechargeFinishedListener() {
                    @Override
                    public void onRechargeFinished(boolean flag, int resultCode, String result) {
                        // flag 充值成功与否
                        FusionSDK.getInstance().onPayResult(flag ? 10 :
                                        11,
                                result);
                    }
                });
    }

    /**
     * Clears any switch block first, so the next login takes the normal path. pendingUsers itself
     * is left as is, but login reads it only while the block is set.
     */
    public void logout(Activity activity) {
        loginBlocked.set(false);
        performLogout(activity);
    }

    /**
     * Returns true for INITED, LOGIN and LOGINED, because it compares enum ordinals.
     */
    public boolean isInitialized() {
        return loginState.ordinal() >= LoginState.STATE_INITED.ordinal();
    }

    public void exit(Activity activity) {
        //调用退出方法,之后在callback中处理，返回码为true或者false。true表示关闭游戏，
        // false表示不关闭游戏。
        confirmQuit(activity);
    }

    /**
     * A copy of OperateCenter's User fields, filled in by both the switch listener and the login
     * listener and serialised by reportLogin.
     */
    private static class UserInfo {
        protected String uid;
        protected String name;
        protected String nick;
        protected String state;
        protected boolean activated;
        protected boolean idCardEditable;
        protected boolean idCheckedReal;
        protected int phoneBound;
        protected int vipState;
        protected int idCardState;
    }

    private class RechargeOrder {
        int amount;
        String mark;
        String productName;
    }

    /**
     * Sets LOGINED and sends code 4 with userInfo serialised as the extension. The JSON key
     * idcardEditable differs in case from the field name. A JSONException leaves the extension as
     * "", and the login is still reported.
     */
    private void reportLogin(Activity activity, UserInfo userInfo) {
        loginState = LoginState.STATE_LOGINED;
        String extension = "";
        JSONObject rb = new JSONObject();
        try {
            rb.put("uid", userInfo.uid);
            rb.put("name", userInfo.name);
            rb.put("nick", userInfo.nick);
            rb.put("state", userInfo.state);
            rb.put("activated", userInfo.activated);
            rb.put("idcardEditable", userInfo.idCardEditable);
            rb.put("idCheckedReal", userInfo.idCheckedReal);
            rb.put("phoneBound", userInfo.phoneBound);
            rb.put("vipState", userInfo.vipState);
            rb.put("idCardState", userInfo.idCardState);
            extension = rb.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(logTag, "# >>> [P] extension: " + extension);
        FusionSDK.getInstance()
                .onLoginResult(4,
                        "登录成功",
                        extension);
    }
}
