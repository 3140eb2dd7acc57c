/*
 * Saving writes the account to the user database, makes its id the SDK config's user id, then
 * marks the SDK account as logged in. A null account changes nothing.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/** Keeps a logged-in account as the SDK's user and the most recent history account. */
public class LoginAccountStore {
    public void saveLoginAccount(UserInfoData account) {
        if (account == null) {
            return;
        }
        ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao().saveAccount(account);
        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(account.userId);
        AccountLoginState.setGsdkAccountIsLogin(true);
    }
}
