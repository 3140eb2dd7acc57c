package com.bytedance.ttgame.module.account.api;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import java.util.List;

/** The SDK accounts without login screens. Callbacks come on the main thread. */
public interface IAccountService extends IModuleApi {
    void getHistoryAccounts(ICallback<List<UserInfoData>> callback);

    void deleteHistoryAccount(long userId, ICallback<Boolean> callback);

    void switchAccount(long userId, ICallback<TTUserInfoResult> callback);

    void autoLogin(ICallback<TTUserInfoResult> callback);

    boolean isLogin();

    void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback);

    void loginWithSuccessionCode(Activity activity, TTSuccessionCodeInfo info, ICallback<TTUserInfoResult> callback);

    void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String successionCode, ICallback<TTSuccessionCodeResult> callback);

    /**
     * Opens the account screen on the current account: its bound platforms, or the email link when source is not null.
     * Answers an error instead when no activity is given or nobody is logged in.
     */
    GSDKError openAccountManagement(Activity activity, String source);
}
