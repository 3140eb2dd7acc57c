/*
 * Checks an account's type, deletes the other visitor rows from the account history database so
 * the given visitor is the one left, and stores the visitor's user id under last_login_visitor in
 * the gsdk_account preferences.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;

/** A visitor (user type 1) is the account left when its last platform is unbound; a device keeps one. */
public final class VisitorUtils {
    private VisitorUtils() {
    }

    public static boolean isUnbindVisitor(UserInfoData data) {
        return data != null && data.userType == 1;
    }

    /**
     * data must not be null. Rows sharing data's userId are kept, and every other type 1 row is
     * deleted.
     */
    public static void deleteOtherVisitor(UserInfoData data) {
        UserInfoDao dao = ModuleManager.INSTANCE.getService(IDatabaseService.class).getUserInfoDao();
        for (UserInfoData account : dao.loadHistoryAccount()) {
            if (account.userType == 1 && account.userId != data.userId) {
                dao.deleteAccount(account);
            }
        }
    }

    public static void setLastLoginVisitorClientUUID(UserInfoData data) {
        // apply writes in the background; each call overwrites the previous id.
        ModuleManager.INSTANCE.getAppContext().getSharedPreferences("gsdk_account", Context.MODE_PRIVATE)
                .edit().putLong("last_login_visitor", data.userId).apply();
    }
}
