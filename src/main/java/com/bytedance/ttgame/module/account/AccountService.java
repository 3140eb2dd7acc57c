/*
 * Implements IAccountService by forwarding each account call to one LoginWithoutUiManager, run on
 * the main thread. Calls made by user id first look the id up in the stored history accounts, so
 * the manager receives a full UserInfoData. isLogin and openAccountManagement run on the caller's
 * thread and read the logged-in user from TTUserInfoHolder.
 */
package com.bytedance.ttgame.module.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.account.api.IAccountService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;

import gsdk.library.tt_sdk_account_impl.AccountLoginState;
import gsdk.library.tt_sdk_account_impl.FragmentArgs;
import gsdk.library.tt_sdk_account_impl.LoginWithoutUiManager;
import gsdk.library.tt_sdk_account_impl.TTUserInfoHolder;

import java.util.List;

/** Holds the one LoginWithoutUiManager and calls it on the main thread, as its LiveData needs. */
public class AccountService implements IAccountService {
    private final LoginWithoutUiManager manager = new LoginWithoutUiManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * On the main looper the work runs at once, so the callback may fire before the caller
     * returns. From other threads it is posted and runs later.
     */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Reads the history from the database on the calling thread, which is the main thread when
     * called inside onMain. An id not found in history yields a new UserInfoData with only userId
     * set: an unknown id 42 gives userId 42 and default values for every other field.
     */
    private static UserInfoData account(long userId) {
        for (UserInfoData data : ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().loadHistoryAccount()) {
            if (data.userId == userId) {
                return data;
            }
        }
        UserInfoData unknown = new UserInfoData();
        unknown.userId = userId;
        return unknown;
    }

    @Override
    public void getHistoryAccounts(ICallback<List<UserInfoData>> callback) {
        onMain(() -> manager.getAccountList(callback));
    }

    @Override
    public void deleteHistoryAccount(long userId, ICallback<Boolean> callback) {
        onMain(() -> manager.deleteAccount(account(userId), callback));
    }

    @Override
    public void switchAccount(long userId, ICallback<TTUserInfoResult> callback) {
        onMain(() -> manager.switchAccount(account(userId), callback));
    }

    @Override
    public void autoLogin(ICallback<TTUserInfoResult> callback) {
        onMain(() -> manager.autoLoginWithoutUI(callback, false));
    }

    @Override
    public boolean isLogin() {
        // Both the SDK's login flag and a held user are needed. Either one alone reads as logged
        // out.
        return AccountLoginState.isGsdkAccountIsLogin() && TTUserInfoHolder.getInstance().getTTUserInfo() != null;
    }

    @Override
    public void createSuccessionCode(String successionCode, ICallback<TTSuccessionCodeResult> callback) {
        onMain(() -> manager.createSuccessionCode(successionCode, callback));
    }

    @Override
    public void loginWithSuccessionCode(Activity activity, TTSuccessionCodeInfo info, ICallback<TTUserInfoResult> callback) {
        onMain(() -> manager.loginNoUIWithSuccessionCode(activity, info, true, callback));
    }

    @Override
    public void querySuccessionCode(ICallback<TTSuccessionCodeResult> callback) {
        onMain(() -> manager.querySuccessionCode(callback));
    }

    @Override
    public void changeSuccessionCode(Activity activity, String successionCode, ICallback<TTSuccessionCodeResult> callback) {
        onMain(() -> manager.changeSuccessionCode(activity, successionCode, callback));
    }

    @Override
    public GSDKError openAccountManagement(Activity activity, String source) {
        TTUserInfo user = TTUserInfoHolder.getInstance().getTTUserInfo();
        // The activity is checked before the login state, so a missing activity is reported even
        // when nobody is logged in as well. The user is read first but only used afterwards.
        if (activity == null) {
            return new GSDKError(-1, "no activity to open the account screen on");
        }
        if (user == null || !isLogin()) {
            return new GSDKError(-1, "no account is logged in");
        }
        // The screen receives the current user's history entry through account(), and the source
        // as given, null included.
        activity.startActivity(new Intent(activity, AccountManagementActivity.class)
                .putExtra(FragmentArgs.CURRENT_ACCOUNT, account(user.userId))
                .putExtra("source", source));
        // Success means only that the screen was started, not that anything was bound.
        return new GSDKError(0, "success");
    }
}
