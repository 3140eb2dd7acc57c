/*
 * Reads the current account from the intent and gives it to the user_center destination as that
 * destination's default argument. When a source extra is present, it navigates straight to the
 * mailbox screen with that extra. It observes the view model's bind results: it hides the loading
 * dialog, shows a toast with the outcome and posts the result. Its public helpers treat
 * mCurrentUserInfoData as the account the screens work on, and unbindCurrentProcess replaces that
 * account and saves it as the login account.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavArgument;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavType;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.AccountManagementViewModel;
import gsdk.library.tt_sdk_account_impl.FragmentArgs;
import gsdk.library.tt_sdk_account_impl.GLog;
import gsdk.library.tt_sdk_account_impl.LoginAccountStore;
import gsdk.library.tt_sdk_account_impl.LoginPlatformUtils;
import gsdk.library.tt_sdk_account_impl.LoginType;

/**
 * Hosts the account screens for the account in extra CURRENT_ACCOUNT: the bound platforms
 * (user_center), or, with extra "source", the email link on top of them. A single-bind result is
 * posted as the fragment's bind results are, a LoginStatusEvent.
 */
public class AccountManagementActivity extends FragmentActivity implements IProgressDialog {
    /**
     * Null when the intent carries no CURRENT_ACCOUNT extra.
     */
    public UserInfoData mCurrentUserInfoData;
    /**
     * At most one loading dialog exists at a time; null means none is shown.
     */
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        mCurrentUserInfoData = (UserInfoData) getIntent().getSerializableExtra(FragmentArgs.CURRENT_ACCOUNT);
        // Requires the layout to contain my_nav_host_fragment as a NavHostFragment.
        NavController navController = ((NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.my_nav_host_fragment)).getNavController();
        NavGraph graph = navController.getNavInflater().inflate(R.xml.account_nav_graph);
        // The argument is added before setGraph, so user_center already has the account as its
        // default; it is nullable so that a null account is accepted as that default.
        graph.findNode(R.id.user_center).addArgument(FragmentArgs.CURRENT_ACCOUNT, new NavArgument.Builder()
                .setType(new NavType.SerializableType<>(UserInfoData.class)).setIsNullable(true)
                .setDefaultValue(mCurrentUserInfoData).build());
        navController.setGraph(graph);
        // With a source extra, the mailbox screen is pushed on top of user_center.
        String source = getIntent().getStringExtra("source");
        if (source != null) {
            Bundle args = new Bundle();
            args.putString("source", source);
            navController.navigate(R.id.associated_mailbox, args);
        }
        // Scoped to the activity, so any fragment that gets this view model from the same activity
        // shares this bind LiveData.
        ViewModelProviders.of(this).get(AccountManagementViewModel.class).getBindLiveData().observe(this, response -> {
            dismissLoadingDialog();
            // On success the fixed success text is shown; on failure the server's message is shown
            // as it came.
            ToastUtils.showToast(this, response.isSuccess() ? getString(R.string.gsdk_account_bind_success) : response.message);
            // Code 0 maps to error code 0 and any other code to SERVER_ERROR, with the raw code
            // kept; the user type falls back to 0 when there is no data.
            AccountManagementFragment.postLoginStatusEvent(response, new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(response.code),
                    response.message, response.code, response.message), response.data == null ? 0 : response.data.userType, 1);
        });
    }

    @Override
    public void showLoading() {
        // Repeat calls while a dialog is showing do nothing, and the dialog is not cancelable, so
        // Back cannot hide it.
        if (loading == null) {
            loading = new Dialog(this);
            loading.setContentView(new ProgressBar(this));
            loading.setCancelable(false);
            loading.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        // Does nothing when no dialog is showing; clearing the field lets the next showLoading
        // build a new dialog.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public boolean canBindMore() {
        // Compares the count of bound platforms with the count of LoginType constants, and a null
        // list counts as nothing bound; with 5 types and 5 connect infos the result is false.
        return mCurrentUserInfoData.connect_infos == null || mCurrentUserInfoData.connect_infos.size() < LoginType.values().length;
    }

    public void bindFailProcess(UserInfoData userInfo) {
        // Only logs; the account id shows as -1 when no data came back.
        GLog.d("gsdk_bind", "bind failed, account %s keeps its platforms", userInfo == null ? -1L : userInfo.userId);
    }

    /** The platform user id of the account's userType platform, or its ttUserId when it has none. */
    public String findPuidForforceReind(int userType, UserInfoData data) {
        // The first connect info whose user_type matches wins; type 5 with infos of types 1 and 5
        // returns the puid of the second.
        if (data.connect_infos != null) {
            for (ConnectInfoData info : data.connect_infos) {
                if (info.user_type == userType) {
                    return info.puid;
                }
            }
        }
        // Also the result when connect_infos is null.
        return data.ttUserId;
    }

    public void findBackCurrentPassportUid(UserInfoData data) {
        // Replaces ttUserId with the puid of the account's own sign-in type, and leaves it as it
        // was when no connect info matches.
        data.ttUserId = findPuidForforceReind(data.userType, data);
    }

    public boolean isUnBindCurrentAccount(int userType, UserInfoData data) {
        // True when userType is the current account's sign-in type, and false when there is no
        // current account.
        return mCurrentUserInfoData != null && mCurrentUserInfoData.userType == userType;
    }

    /** The account's sign-in platform was unbound: it now signs in as the server's new user type. */
    public void unbindCurrentProcess(UserInfoData data) {
        // The stored login way, the saved login account and the activity's current account all
        // switch to data, in that order.
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(LoginPlatformUtils.getPlatformNameByUserType(data.userType));
        new LoginAccountStore().saveLoginAccount(data);
        mCurrentUserInfoData = data;
    }
}
