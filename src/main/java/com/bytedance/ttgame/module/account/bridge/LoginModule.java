/*
 * Exposes IAccountService over a GBridge tunnel. Each annotated method takes the bridge context,
 * calls the service found through ServiceManager and answers with a JSON object built by status,
 * user, userResult or a reply callback. Success and failure callbacks build the same shape, so the
 * code field tells them apart. The constructor registers the LoginStatusEvent name on the tunnel
 * and registers this module on the default EventBus, whose LoginStatusEvent posts are then
 * forwarded as bridge events.
 */
package com.bytedance.ttgame.module.account.bridge;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.module.account.api.IAccountService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Bridge module of IAccountService: history accounts, switch, auto login and succession codes.
 * Each reply carries code, message, extraErrorCode, extraErrorMessage and the result's fields.
 * The account screens' bind and unbind results go back as events named LoginStatusEvent, in the
 * same form.
 */
public class LoginModule implements BaseModule {
    public static final String LOGIN_STATUS_EVENT = "LoginStatusEvent";

    private final String mTunnel;
    private final IApplicationProvider app;

    public LoginModule(String tunnel, IApplicationProvider applicationProvider) {
        this.mTunnel = tunnel;
        this.app = applicationProvider;
        GBridgeManager.registerEvent(tunnel, LOGIN_STATUS_EVENT);
        // This registration is what lets onLoginStatus receive posted events.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }

    /**
     * The service is looked up on each call rather than stored, so each bridge call uses whatever
     * ServiceManager returns at that moment.
     */
    private static IAccountService service() {
        return ServiceManager.get().getService(IAccountService.class);
    }

    /**
     * A null error yields only code -1. Otherwise the code, message, extra code, extra message and
     * additionalInfo are copied. GSDKError(0, "success") gives code 0 and message success, plus
     * whatever the extra getters return.
     */
    private static JSONObject status(GSDKError error) {
        JSONObject data = new JSONObject();
        BaseModule.add(data, "code", error == null ? -1 : error.getCode());
        if (error != null) {
            BaseModule.add(data, "message", error.getMessage());
            BaseModule.add(data, "extraErrorCode", error.getExtraErrorCode());
            BaseModule.add(data, "extraErrorMessage", error.getExtraErrorMessage());
            BaseModule.add(data, "additionalInfo", error.getAdditionalInfo());
        }
        return data;
    }

    /**
     * Holds the account fields shared by history entries and user results. Email and token are
     * added only for user results.
     */
    private static JSONObject user(long userId, int userType, String ttUserId, int isScLogin) {
        JSONObject data = new JSONObject();
        BaseModule.add(data, "userId", userId);
        BaseModule.add(data, "userType", userType);
        BaseModule.add(data, "ttUserId", ttUserId);
        BaseModule.add(data, "isScLogin", isScLogin);
        return data;
    }

    /**
     * A null result or a null error gives code -1. The user and token appear whenever the result
     * holds data, whatever its code.
     */
    private static JSONObject userResult(TTUserInfoResult result) {
        JSONObject data = status(result == null ? null : result.gsdkError);
        TTUserInfo info = result == null ? null : result.data;
        if (info != null) {
            JSONObject user = user(info.userId, info.userType, info.ttUserId, info.isScLogin);
            BaseModule.add(user, "email", info.email);
            BaseModule.add(data, "user", user);
            BaseModule.add(data, "token", info.getToken());
        }
        return data;
    }

    /**
     * onFailed delegates to onSuccess, so failures reach the caller in the same shape and only the
     * code differs.
     */
    private static ICallback<TTUserInfoResult> userReply(GBridgeContext context) {
        return new ICallback<TTUserInfoResult>() {
            @Override
            public void onSuccess(TTUserInfoResult result) {
                context.callBackResult(userResult(result));
            }

            @Override
            public void onFailed(TTUserInfoResult result) {
                onSuccess(result);
            }
        };
    }

    /**
     * Both outcomes read successionId and successionCode from result.data's succession_id and
     * succession_code, next to the status fields.
     */
    private static ICallback<TTSuccessionCodeResult> codeReply(GBridgeContext context) {
        return new ICallback<TTSuccessionCodeResult>() {
            @Override
            public void onSuccess(TTSuccessionCodeResult result) {
                JSONObject data = status(result.gsdkError);
                BaseModule.add(data, "successionId", result.data.succession_id);
                BaseModule.add(data, "successionCode", result.data.succession_code);
                context.callBackResult(data);
            }

            @Override
            public void onFailed(TTSuccessionCodeResult result) {
                onSuccess(result);
            }
        };
    }

    /**
     * History failures share code -105030 with extra code -16001. The given message fills both the
     * message and extraErrorMessage fields.
     */
    private static JSONObject historyError(String message) {
        return status(new GSDKError(-105030, message, -16001, message));
    }

    private static ICallback<Boolean> booleanReply(GBridgeContext context) {
        return new ICallback<Boolean>() {
            // The Boolean's value is not read. The callback chosen decides the reply: onSuccess
            // always answers code 0, and onFailed answers the history error.
            @Override
            public void onSuccess(Boolean result) {
                context.callBackResult(status(new GSDKError(0, "success")));
            }

            @Override
            public void onFailed(Boolean result) {
                context.callBackResult(historyError("no such history account"));
            }
        };
    }

    /**
     * Runs on the thread EventBus delivers on, by default the posting thread. The event's result
     * is sent as a LoginStatusEvent bridge event in userResult's form.
     */
    @Subscribe
    public void onLoginStatus(LoginStatusEvent event) {
        GBridgeManager.sendEvent(mTunnel, LOGIN_STATUS_EVENT, userResult(event.result));
    }

    @GBridgeMethod(callName = "getHistoryAccounts")
    public void getHistoryAccounts(@GBridgeParam GBridgeContext context) {
        service().getHistoryAccounts(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(List<UserInfoData> list) {
                // Each history entry becomes a user object with userId, userType, ttUserId and
                // isScLogin, without email or token. The entries go under accounts in the list's
                // order.
                JSONArray accounts = new JSONArray();
                for (UserInfoData account : list) {
                    accounts.put(user(account.userId, account.userType, account.ttUserId, account.isScLogin));
                }
                JSONObject data = status(new GSDKError(0, "success"));
                BaseModule.add(data, "accounts", accounts);
                context.callBackResult(data);
            }

            @Override
            public void onFailed(List<UserInfoData> list) {
                // The list passed to onFailed is ignored; the reply carries only the history
                // error.
                context.callBackResult(historyError("history unreadable"));
            }
        });
    }

    @GBridgeMethod(callName = "deleteHistoryAccount")
    public void deleteHistoryAccount(@GBridgeParam GBridgeContext context, @GBridgeParam("userId") long userId) {
        service().deleteHistoryAccount(userId, booleanReply(context));
    }

    @GBridgeMethod(callName = "switchAccount")
    public void switchAccount(@GBridgeParam GBridgeContext context, @GBridgeParam("userId") long userId) {
        service().switchAccount(userId, userReply(context));
    }

    @GBridgeMethod(callName = "autoLogin")
    public void autoLogin(@GBridgeParam GBridgeContext context) {
        service().autoLogin(userReply(context));
    }

    /**
     * Answered synchronously through the return value instead of through the context.
     */
    @GBridgeMethod(callName = "isLogin", sync = true)
    public boolean isLogin() {
        return service().isLogin();
    }

    @GBridgeMethod(callName = "createSuccessionCode")
    public void createSuccessionCode(@GBridgeParam GBridgeContext context, @GBridgeParam("successionCode") String code) {
        service().createSuccessionCode(code, codeReply(context));
    }

    @GBridgeMethod(callName = "loginWithSuccessionCode")
    public void loginWithSuccessionCode(@GBridgeParam GBridgeContext context, @GBridgeParam("successionId") String id,
                                        @GBridgeParam("successionCode") String code) {
        // Uses the application provider's current activity at call time. The id and code travel
        // together as one TTSuccessionCodeInfo.
        service().loginWithSuccessionCode(app.getCurrentActivity(), new TTSuccessionCodeInfo(id, code), userReply(context));
    }

    @GBridgeMethod(callName = "querySuccessionCode")
    public void querySuccessionCode(@GBridgeParam GBridgeContext context) {
        service().querySuccessionCode(codeReply(context));
    }

    @GBridgeMethod(callName = "changeSuccessionCode")
    public void changeSuccessionCode(@GBridgeParam GBridgeContext context, @GBridgeParam("successionCode") String code) {
        service().changeSuccessionCode(app.getCurrentActivity(), code, codeReply(context));
    }

    @GBridgeMethod(callName = "openAccountManagement")
    public void openAccountManagement(@GBridgeParam GBridgeContext context) {
        // Replies at once with openAccountManagement's GSDKError: code -1 and its message when
        // nobody is logged in, or code 0 once the screen is started.
        context.callBackResult(status(service().openAccountManagement(app.getCurrentActivity(), null)));
    }

    @GBridgeMethod(callName = "associateEmail")
    public void associateEmail(@GBridgeParam GBridgeContext context, @GBridgeParam("source") String source) {
        // A missing source becomes the empty string, so the service never receives null here and
        // opens the email link view rather than plain management.
        context.callBackResult(status(service().openAccountManagement(app.getCurrentActivity(), source == null ? "" : source)));
    }
}
