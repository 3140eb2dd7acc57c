/*
 * Runs account logins that need no login screen, working from a stored history of accounts. It
 * covers automatic login with the first stored account, switching to a chosen stored account and
 * deleting a stored account. It also creates, queries and changes a succession code, and logs in
 * with one. History reads, deletes and server calls all produce LiveData, and each is consumed by
 * an observer registered with observeForever that turns the value into an ICallback result plus
 * monitor and event reports. The switch and auto-login paths share instance fields that resetState
 * clears, so those calls must not overlap on one instance; the succession-code methods use no
 * instance fields.
 */
package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.NetworkOnlyBoundResource;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.IDatabaseService;
import com.bytedance.ttgame.module.database.api.UserInfoDao;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.bytedance.ttgame.sdk.module.account.api.AccountApi;
import com.bytedance.ttgame.sdk.module.account.api.TTDetailErrorInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTSuccessionCodeResult;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 不带ui的登录状态管理类
 */

public class LoginWithoutUiManager {

    private static final String TAG = "LoginWithoutUiManager";

    /**
     * State of the login that is in flight, an observer and the LiveData it watches.
     * observeSecondEnter or autoLoginWithoutUI sets both, and resetState clears them once a
     * SUCCESS or ERROR value has been handled. LoginObserver unregisters itself from whatever
     * LiveData this field holds at that moment.
     */
    private LoginObserver loginObserver;
    private LiveData<Resource<UserInfoResponse>> loginLiveData;
    private LoginAccountStore accountStore;
    /**
     * Caller's callback for switchAccount. SwitchResultHandler and the failure path of the history
     * fetch read it through this field rather than as a parameter, so a second switchAccount
     * before the first ends replaces it.
     */
    private ICallback<TTUserInfoResult> switchCallback;
    /**
     * The history entry being switched to, set only by switchAccount. When it is null, as on the
     * auto-login path, LoginObserver and buildSwitchError skip clearing the global user info, and
     * monitor reports use user id -1.
     */
    private UserInfoData currentUser;
    /**
     * History list from the latest fetch. LoginObserver uses it to copy ttUserId and isScLogin
     * from the stored entry onto the server response, and treats a null list as a failed login.
     */
    private List<UserInfoData> accountList;
    /**
     * One-shot history read. HistoryAccountObserver hands the first emitted list to
     * accountListCallback and then clears this field, the observer and the callback.
     */
    private LiveData<List<UserInfoData>> historyAccountLiveData;
    private HistoryAccountObserver historyObserver;
    private ICallback<List<UserInfoData>> accountListCallback;
    /**
     * One-shot delete. The background task posts the outcome to deleteResult, and
     * DeleteAccountObserver turns it into a callback call and then clears the three delete fields.
     */
    private ICallback<Boolean> deleteCallback;
    private DeleteAccountObserver deleteObserver;
    private MediatorLiveData<Boolean> deleteResult;

    private static final int LOGIN_ERROR_CODE = -4010;

    public LoginWithoutUiManager() {
        accountStore = new LoginAccountStore();
    }

    /**
     * Reads the history through the database service's UserInfoDao and passes the first emitted
     * list to the callback exactly once. The callback goes into a field because
     * HistoryAccountObserver, a separate inner class, is the one that calls it. switchAccount and
     * autoLoginWithoutUI both route through here, so a new call replaces the pending callback of
     * an unfinished earlier one.
     */
    public void getAccountList(ICallback<List<UserInfoData>> callback) {
        accountListCallback = callback;
        historyAccountLiveData = ModuleManager.INSTANCE.getService(IDatabaseService.class)
                .getUserInfoDao().getHistoryAccount();
        // A dao that returns no LiveData is reported at once as onFailed(null), and no observer is
        // registered.
        if (historyAccountLiveData == null) {
            callback.onFailed(null);
            return;
        }

        // An observer still held from an earlier call is removed from this LiveData before the new
        // one is registered, so only the new observer answers.
        if (historyObserver != null) {
            historyAccountLiveData.removeObserver(historyObserver);
        }
        historyObserver = new HistoryAccountObserver();
        // observeForever ties the observer to no lifecycle, so it keeps receiving values until
        // HistoryAccountObserver removes itself on the first one. LiveData also hands a newly
        // registered observer its current value, if it has one.
        historyAccountLiveData.observeForever(historyObserver);
    }

    /**
     * Deletes one stored account off the calling thread and reports the outcome through the
     * callback. The database work runs on a pool thread, and postValue carries the result back to
     * LiveData's main-thread delivery, so the callback is not invoked on the pool thread.
     */
    public void deleteAccount(final UserInfoData userInfo, ICallback<Boolean> callback) {
        this.deleteCallback = callback;
        deleteObserver = new DeleteAccountObserver();
        deleteResult = new MediatorLiveData<>();

        final UserInfoDao userInfoDao = ModuleManager.INSTANCE
                .getService(IDatabaseService.class).getUserInfoDao();
        // THREAD_POOL_EXECUTOR is android.os.AsyncTask's shared pool; both dao calls below run
        // there in this order.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (userInfoDao == null) {
                    return;
                }
                // This is evaluated before the row is removed, so the check sees the table with
                // the account still in it. When the check returns true and the delete removes a
                // row, the SDK's logged-in flag is cleared as well.
                boolean needDefault = AccountLoginState.isDeleteFirstUserInfo(userInfoDao,
                        userInfo);
                final int rows = userInfoDao.deleteAccount(userInfo);
                // Success means at least one row was deleted. Zero rows, for instance for an
                // account that is not in the table, posts false and ends in onFailed(false).
                if (rows > 0) {
                    if (needDefault) {
                        AccountLoginState.setGsdkAccountIsLogin(false);
                    }
                    deleteResult.postValue(true);
                } else {
                    deleteResult.postValue(false);
                }
            }
        });
        // observeForever runs on the main thread, and postValue's update lands there afterwards,
        // so the observer does not miss the result even though it is registered after the task is
        // queued.
        deleteResult.observeForever(deleteObserver);
    }

    /**
     * Switches to a stored account in one of two ways after fetching the history. An account that
     * is the first entry, has userType 1, 100 or 99, or has isScLogin 1 is logged in directly from
     * its stored data. Any other account first asks the server to switch by its ttUserId, and it
     * is logged in only if that reply's message is "success". Both ways end in LoginObserver,
     * which calls switchCallback and clears the shared state.
     */
    public void switchAccount(final UserInfoData userInfo, ICallback<TTUserInfoResult> callback) {
        switchCallback = callback;
        // The history login event is sent before the list is read, so it is reported even when the
        // switch then fails.
        if (userInfo != null) {
            LoginEventReporter.sendLogin(LoginPlatformUtils.getPlatformNameByUserType
                    (userInfo.userType), 1, "", false, "", "history");
        }
        getAccountList(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(final List<UserInfoData> infoList) {
                // A null target fails through the callback parameter with a null result and
                // reports -16002 to the monitor. The shared fields are not reset on this path.
                if(userInfo == null){
                    callback.onFailed(null);
                    LoginMonitor.autoLoginFailMonitor(-16002, "data is null", -1L, "", "bsdk_fail");
                    return;
                }
                // Stored for LoginObserver, which needs the list to fill in ttUserId and isScLogin
                // after the server replies.
                accountList = infoList;
                LoginFlow loginFlow = new LoginFlow();
                if (infoList != null && infoList.size() > 0) {
                    // Example: with history [A (userId 5), B (userId 7)], switching to A takes
                    // this branch because A is first. Switching to B with userType 2 and isScLogin
                    // 0 takes the server switch below. B with userType 99, the type the
                    // succession-code login reports, also comes here.
                    if((infoList.get(0) != null && infoList.get(0).userId == userInfo.userId)
                            || userInfo.userType == 1 || userInfo.userType == 100
                            || userInfo.userType == 99 || userInfo.isScLogin == 1){
                        // The target is matched against the fresh list by userId, so the stored
                        // entry, not the object the caller passed, is what gets logged in.
                        for (int i = 0; i < infoList.size(); i++) {
                            if (infoList.get(i) != null && userInfo.userId == infoList.get(i).userId) {
                                currentUser = infoList.get(i);
                                if (currentUser != null) {
                                    // The login way is set from the stored userType before the
                                    // login starts, so events reported during the login carry this
                                    // platform.
                                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(
                                            LoginPlatformUtils.getPlatformNameByUserType(currentUser.userType));
                                }
                                observeSecondEnter(loginFlow, infoList.get(i), switchCallback);
                                return;
                            }
                        }
                        // No entry in the list has the target's userId. The failure path below
                        // reports -105030 with extra code -16001 and resets the state.
                        onFailed(null);
                    }else{
                        for (int j = 0; j < infoList.size(); j++) {
                            if (infoList.get(j) != null &&
                                    infoList.get(j).userId == userInfo.userId) {
                                currentUser = infoList.get(j);
                                if (currentUser != null) {
                                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(
                                            LoginPlatformUtils.getPlatformNameByUserType(currentUser.userType));
                                    // The server switch is keyed by the stored ttUserId. Its reply
                                    // goes to a new SwitchResultHandler, which reads currentUser
                                    // and switchCallback from the fields set just above.
                                    SwitchAccountRequester.startSwithAccount(currentUser.ttUserId, new SwitchAccountRequester.SwitchAccountCallback() {
                                        @Override
                                        public void onResult(Resource<TTSwitchAccountResponse> result) {
                                            SwitchResultHandler switchResultHandler =
                                                    new SwitchResultHandler();
                                            switchResultHandler.onSwitchResult(result);
                                        }
                                    });
                                }
                                return;
                            }
                        }
                        onFailed(null);
                    }
                } else {
                    // 历史账号为空
                    onFailed(null);
                }
            }

            // Failure path shared by a failed history read and each not-found case above. It
            // reports through the switchCallback field, so it calls back only while that field is
            // set, and it resets the shared state in every case.
            @Override
            public void onFailed(List<UserInfoData> userInfoDataList) {
                if (switchCallback != null) {
                    TTUserInfoResult result = new TTUserInfoResult();
                    GSDKError gsdkError = new GSDKError(
                            -105030,
                            "",
                            -16001,
                            ""
                    );
                    result.gsdkError = gsdkError;
                    switchCallback.onFailed(result);
                }
                resetState();
            }
        });
    }

    /**
     * Starts LoginFlow.secondEnterGame for a stored account and watches the result with a
     * LoginObserver bound to the given callback. A null account or callback returns without
     * starting anything or calling back. The observer and LiveData are kept in fields so
     * LoginObserver can unregister itself and resetState can drop them.
     */
    private void observeSecondEnter(LoginFlow loginFlow, UserInfoData infoData,
                                    ICallback<TTUserInfoResult> switchCallback) {
        if (infoData == null || switchCallback == null) {
            return;
        }
        loginObserver = new LoginObserver(switchCallback);
        loginLiveData = loginFlow.secondEnterGame(infoData);
        loginLiveData.observeForever(loginObserver);
    }

    /**
     * Logs in automatically with the first history entry. An empty or unreadable history fails
     * with -105030 and extra code -16001, and also stores is_auto_login as false.
     * needSendMonitorAfterInitBsdk decides whether the auto login event is sent on those failure
     * paths, and whether a network failure result gets the stored account attached.
     */
    public void autoLoginWithoutUI(
            final ICallback<TTUserInfoResult> callback,
            final boolean needSendMonitorAfterInitBsdk) {
        // Without a callback nothing is fetched, since no result could be delivered.
        if (callback == null) {
            return;
        }
        getAccountList(new ICallback<List<UserInfoData>>() {
            @Override
            public void onSuccess(final List<UserInfoData> infoList) {
                if(infoList != null && infoList.size() >= 1){
                    accountList = infoList;
                    LoginFlow loginFlow = new LoginFlow();
                    // The login way comes from the first entry's userType, and it is read back at
                    // once for the auto login event.
                    if (infoList.get(0)!= null) {
                        ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(
                                LoginPlatformUtils.getPlatformNameByUserType
                                        (infoList.get(0).userType));
                        LoginEventReporter.sendLogin(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                                1,
                                "",
                                false,
                                "",
                                "auto");
                    }
                    // Only the first entry is logged in. The rest of the list is used only by
                    // LoginObserver, to look up ttUserId and isScLogin by userId.
                    final UserInfoData data = infoList.get(0);
                    ICallback<TTUserInfoResult> innerCallback = new ICallback<TTUserInfoResult>() {
                        @Override
                        public void onSuccess(TTUserInfoResult userInfoResult) {
                            callback.onSuccess(userInfoResult);
                        }
                        @Override
                        public void onFailed(TTUserInfoResult userInfoResult) {
                            // LoginObserver's ERROR case uses extra code -3000. When the flag is
                            // set, that failure's result.data is replaced with the stored account
                            // adapted to a TTUserInfo, so it names the account that was attempted.
                            if (needSendMonitorAfterInitBsdk) {
                                if (userInfoResult != null && userInfoResult.gsdkError != null &&
                                        userInfoResult.gsdkError.getExtraErrorCode() == -3000) {
                                    userInfoResult.data =
                                            TTUserInfoHolder.getInstance().adapt(data);
                                }
                            }
                            callback.onFailed(userInfoResult);
                        }
                    };
                    // currentUser is not set on this path. LoginObserver therefore keeps the
                    // global user info when the server returns an error code, and its monitor
                    // reports use user id -1.
                    loginObserver = new LoginObserver(innerCallback);
                    loginLiveData = loginFlow.secondEnterGame(data);
                    loginLiveData.observeForever(loginObserver);
                }else{
                    // Reached for a null or empty list, including the null list that
                    // HistoryAccountObserver passes on as a success.
                    TTUserInfoResult userInfoResult = new TTUserInfoResult();
                    GSDKError gsdkError = new GSDKError(
                            -105030,
                            "no history account",
                            -16001,
                            "no history account"
                    );
                    userInfoResult.gsdkError = gsdkError;
                    // is_auto_login is stored as false here. Within this manager, only the success
                    // branch of LoginObserver and the succession-code login write it as true.
                    SpUtil.setSharedPreferences("is_auto_login",
                            false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    callback.onFailed(userInfoResult);
                    if (needSendMonitorAfterInitBsdk) {
                        LoginEventReporter.sendLogin(ModuleManager.INSTANCE.getService
                                        (IGameSdkConfigService.class).getLoginWay(), 1, "", false,
                                "", "auto");
                    }
                }
            }

            // The history read failed outright, which happens when the dao returns no LiveData.
            // Unlike the empty-list case, this path always reports -16001 to the monitor.
            @Override
            public void onFailed(List<UserInfoData> infoList) {
                TTUserInfoResult userInfoResult = new TTUserInfoResult();
                GSDKError gsdkError = new GSDKError(
                        -105030,
                        "get history account onfailed",
                        -16001,
                        "get history account onfailed"
                );
                userInfoResult.gsdkError = gsdkError;
                SpUtil.setSharedPreferences("is_auto_login",
                        false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                callback.onFailed(userInfoResult);
                LoginMonitor.autoLoginFailMonitor(-16001,
                        "切换账号失败，无历史账号", -1L, "", "bsdk_fail");
                if (needSendMonitorAfterInitBsdk) {
                    LoginEventReporter.sendLogin(ModuleManager.INSTANCE.getService
                                    (IGameSdkConfigService.class).getLoginWay(), 1, "", false,
                            "", "auto");
                }
            }
        });
    }

    /**
     * Drops the switch and auto-login state. It touches neither the history-read fields nor the
     * delete fields, and it does not unregister loginObserver, so code that still needs to stop
     * observing must call removeObserver first, as LoginObserver does.
     */
    private void resetState() {
        loginObserver = null;
        loginLiveData = null;
        switchCallback = null;
        currentUser = null;
        accountList = null;
    }

    /**
     * Turns the secondEnterGame result into a TTUserInfoResult. LOADING values are ignored and
     * leave the observer registered. The first SUCCESS or ERROR value is handled; then the
     * observer removes itself, drops its callback and resets the shared state, so any later value
     * stops at the null-callback guard.
     */
    class LoginObserver implements Observer<Resource<UserInfoResponse>> {

        ICallback<TTUserInfoResult> callback;
        // Each observer is made right before its request starts, so the reported duration covers it.
        final long startLoginTime = System.currentTimeMillis();

        public LoginObserver(ICallback<TTUserInfoResult> callback) {
            this.callback = callback;
        }

        @Override
        public void onChanged(Resource<UserInfoResponse> resource) {
            // callback is nulled once a SUCCESS or ERROR value has been handled, so a value
            // arriving after that cannot call the caller a second time.
            if(callback == null){
                return;
            }
            if(resource == null){
                callback.onFailed(null);
                resetState();
                return;
            }
            // accountList is needed to fill in ttUserId and isScLogin. If resetState has already
            // cleared it, the login is reported as failed with a null result and the state is
            // reset.
            if (accountList == null) {
                callback.onFailed(null);
                resetState();
                return;
            }

            switch (resource.status) {
                case SUCCESS:
                     /*
                        自动登录成功时，1 先判断是否返回错误码和错误信息
                        2 存储用户登录信息
                            2.1 登录信息放入TTUserInfo放入内存
                            2.2 登录信息存入数据库
                        3 返回客户端
                        4 上报监控
                    */
                    UserInfoResponse response = resource.data;
                    // A SUCCESS without a body calls nothing back, but the removal step after the
                    // switch still runs and clears the state.
                    if (response != null) {
                        TTUserInfoResult result = new TTUserInfoResult();
                        // result.data is filled before the error code is checked, so a failed
                        // result can still carry the adapted response data.
                        result.data = TTUserInfoHolder.getInstance().adapt(response.data);

                        int errorCode = response.code;
                        String message = response.message;
                        // A non-zero code means the server refused the login even though the
                        // request completed. Example: code n with message m gives
                        // GSDKError(convertServerErrorCode(n), m, n, m) and stores is_auto_login
                        // as false.
                        if (response.code != 0) {
                            SpUtil.setSharedPreferences("is_auto_login",
                                    false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                            LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService
                                    (IGameSdkConfigService.class).getLoginWay(), "",
                                    response.code, response.message, null, resource.logId,
                                    "auto");
                            // 自动登录失败掉删除TTUserInfo
                            if(currentUser != null){
                                // The global user info is cleared only when a switch target is
                                // set; the auto-login path leaves it as it is.
                                ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                                TTUserInfoHolder.getInstance().setTTUserInfo(null);
                            }
                            result.gsdkError =
                                    new GSDKError(
                                            ServerErrorCodeMapping.convertServerErrorCode(errorCode),
                                            message,
                                            errorCode,
                                            message
                                    );
                            callback.onFailed(result);
                            if(currentUser != null){
                                LoginMonitor.autoLoginFailMonitor(response.code, response.message, currentUser.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(currentUser.userType), "bsdk_fail");
                            }else{
                                LoginMonitor.autoLoginFailMonitor(response.code, response.message, -1L, "", "bsdk_fail");
                            }
                            // break leaves the switch but not onChanged, so the observer is still
                            // unregistered below.
                            break;
                        }
                        // Taken before the database save and the callback, so the reported
                        // duration does not include them.
                        long autoLoginSuccessTime = System.currentTimeMillis();
                        final UserInfoData data = response.data;
                        if (data != null) {
                            // 保存多用户状态
                            AccountSession.MultiBindStatusHolder.multiBindStatus = data.multiBindStatus;
                            //自动登录成功设置userId
                            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setsUserId(data.userId);
                            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
                            // The holder is updated before the callback runs, so onSuccess can
                            // already read the new user from TTUserInfoHolder.
                            TTUserInfoHolder.getInstance().setTTUserInfo(TTUserInfoHolder.getInstance().adapt(data));
                        }

                        // 从历史账号中补全 ttUserId 和 isScLogin
                        for (Object itemData : accountList) {
                            // Example: response data for userId 7, plus a history entry for 7 with
                            // ttUserId t and isScLogin 1, gives data with t and 1 before it is
                            // saved. Entries with other ids change nothing, and if several entries
                            // share the id, the last one wins.
                            if (itemData instanceof UserInfoData && data != null) {
                                UserInfoData userInfoData = (UserInfoData) itemData;
                                if(userInfoData.userId == data.userId){
                                    data.ttUserId = userInfoData.ttUserId;
                                    data.isScLogin = userInfoData.isScLogin;
                                }
                            }
                        }

                        //保存登录信息
                        new LoginAccountStore().saveLoginAccount(data);

                        // Stored as true only after the save call and before the callback. The
                        // refusal branch above and the other failure paths of this manager store
                        // false.
                        SpUtil.setSharedPreferences("is_auto_login",
                                true, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                        // The success result keeps the server's code, 0 here, and its message in a
                        // two-argument GSDKError.
                        result.gsdkError = new GSDKError(errorCode, message);
                        callback.onSuccess(result);
                        // The duration is autoLoginSuccessTime minus startLoginTime. An observer
                        // built at 10000 ms whose result is handled at 10350 ms reports 350.
                        if(data != null){
                            LoginMonitor.autoLoginSuccessMonitor(data.userId, LoginPlatformUtils.getPlatformNameByUserType(data.userType),
                                    autoLoginSuccessTime - startLoginTime);
                        }
                    }
                    break;
                // A failed request gives -103001 with extra code -3000, the extra code that
                // autoLoginWithoutUI's inner callback checks for.
                case ERROR:
                    TTUserInfoResult result = new TTUserInfoResult();
                    result.gsdkError = new GSDKError(
                            -103001,
                            "",
                            -3000,
                            ""
                    );
                    callback.onFailed(result);
                    if(currentUser != null){
                        LoginMonitor.autoLoginFailMonitor(-3000, resource.message, currentUser.userId,
                                LoginPlatformUtils.getPlatformNameByUserType(currentUser.userType), "bsdk_fail");
                    }else{
                        LoginMonitor.autoLoginFailMonitor(-3000, resource.message, -1L, "", "bsdk_fail");
                    }

                    // The failure event is sent after the callback and uses the login way that was
                    // set when the flow started.
                    LoginEventReporter.sendLoginFail(ModuleManager.INSTANCE.getService
                            (IGameSdkConfigService.class).getLoginWay(), "", -3000,
                            resource.message, null, resource.logId,
                            "auto");
                    break;
                default:
                    break;
            }
            // Any status other than LOADING ends the observation. The observer is removed from the
            // LiveData the field holds, then callback is nulled so that the guard at the top stops
            // any later value.
            if (resource.status != Resource.Status.LOADING && loginLiveData != null) {
                loginLiveData.removeObserver(this);
                callback = null;
                resetState();
            }
        }
    }

    /**
     * Passes on only the first list the dao emits. It unregisters before calling back, so a later
     * change to the table does not call the callback again. A null list is passed on as a success,
     * and both callers take that path as an empty history.
     */
    class HistoryAccountObserver implements Observer<List<UserInfoData>> {
        @Override
        public void onChanged(List<UserInfoData> infoList) {
            if (historyAccountLiveData != null) {
                historyAccountLiveData.removeObserver(this);
            }

            if (accountListCallback != null) {
                accountListCallback.onSuccess(infoList);
            }

            accountListCallback = null;
            historyAccountLiveData = null;
            historyObserver = null;
        }
    }

    /**
     * Handles the single delete outcome that was posted. A null Boolean counts as false and leads
     * to onFailed(false); the observer and all delete fields are then dropped.
     */
    class DeleteAccountObserver implements Observer<Boolean> {
        @Override
        public void onChanged(Boolean deleted) {
            if (deleteResult != null) {
                deleteResult.removeObserver(this);
            }
            if (deleteCallback != null) {
                if (deleted != null && deleted) {
                    deleteCallback.onSuccess(true);
                } else {
                    deleteCallback.onFailed(false);
                }
            }
            deleteObserver = null;
            deleteResult = null;
            deleteCallback = null;
        }
    }

    /**
     * Handles the server reply to the switch request. A missing switch callback, current user or
     * reply returns without calling back, and LOADING is ignored. When the reply message is
     * "success", the state is kept and observeSecondEnter continues the login. Every other SUCCESS
     * or ERROR outcome calls back through buildSwitchError and resets the state.
     */
    class SwitchResultHandler {
        public void onSwitchResult(Resource<TTSwitchAccountResponse> resource) {
            if (switchCallback == null) {
                return;
            }
            if (currentUser == null) {
                return;
            }
            if (resource == null) {
                return;
            }

            switch (resource.status) {
                case SUCCESS:
                    TTSwitchAccountResponse response = resource.data;
                    if (response != null) {
                        // error_code is read from the reply data when present, and is 0 otherwise.
                        // It feeds buildSwitchError and the monitor only; the success decision
                        // rests on the message text alone.
                        int errorCode = 0;
                        if(response.data != null){
                            errorCode = response.data.error_code;
                        }
                        // equalsIgnoreCase is called on the literal, so a null message takes the
                        // failure branch instead of throwing.
                        if("success".equalsIgnoreCase(response.message)) {
                            LoginFlow loginFlow = new LoginFlow();
                            if(currentUser != null){
                                observeSecondEnter(loginFlow, currentUser, switchCallback);
                            }else{
                                switchCallback.onFailed(buildSwitchError(errorCode, response.message, response.detailErrorInfo));
                                resetState();
                            }
                        } else {
                            // Example: message "fail" with error_code e and no detail info gives
                            // gcode convertServerErrorCode(e), extra code e and an empty detail
                            // message.
                            switchCallback.onFailed(buildSwitchError(errorCode, response.message, response.detailErrorInfo));

                            if(currentUser != null){
                                LoginMonitor.autoLoginFailMonitor(errorCode, response.message, currentUser.userId,
                                        LoginPlatformUtils.getPlatformNameByUserType(currentUser.userType), "switch_account_fail");
                            }else{
                                LoginMonitor.autoLoginFailMonitor(errorCode, response.message, -1L, "", "switch_account_fail");
                            }
                            resetState();
                        }
                    }
                    break;
                case ERROR:
                    // Without an app context the network error text cannot be loaded, so the
                    // handler returns without calling back or resetting the state.
                    if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext() == null) {
                        return;
                    }
                    // Network failures pass -3000, which buildSwitchError maps to -103001.
                    switchCallback.onFailed(
                            buildSwitchError(
                                    -3000,
                                    ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getString(R.string.gsdk_account_network_error),
                                    null
                            )
                    );

                    if(currentUser != null){
                        LoginMonitor.autoLoginFailMonitor(-3000, resource.message, currentUser.userId,
                                LoginPlatformUtils.getPlatformNameByUserType(currentUser.userType), "switch_account_fail");
                    }else{
                        LoginMonitor.autoLoginFailMonitor(-3000, resource.message, -1L, "", "switch_account_fail");
                    }
                    resetState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the switch failure result. When a switch target is set, it first clears the global
     * user info and refreshes the app log headers, leaving TTUserInfoHolder empty. Detailed error
     * info takes precedence: SwitchErrorMapper maps its errorCode, and its detail code and message
     * go into the last GSDKError argument. Without detail info, -3000 becomes -103001, other codes
     * use the server mapping, and the detail message stays empty.
     */
    private TTUserInfoResult buildSwitchError(
            int errorCode,
            String errorMsg,
            TTDetailErrorInfo ttDetailErrorInfo) {
        if (currentUser != null) {
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).resetUserInfo();
            ModuleManager.INSTANCE.getService(IMainInternalService.class).appLogUpdateCustomHeaders();
            TTUserInfoHolder.getInstance().setTTUserInfo(null);
        }
        TTUserInfoResult result = new TTUserInfoResult();
        int gcode = 0;
        String msg = "";
        if (ttDetailErrorInfo != null) {
            gcode = SwitchErrorMapper.getSwitchLoginErrorGCode(ttDetailErrorInfo.errorCode);
            // Example: detail code 12 with detail message m gives "code=12,message=m".
            msg = "code=" + ttDetailErrorInfo.detailErrorCode + ",message=" + ttDetailErrorInfo.detailErrorMsg;
        } else {
            if (errorCode == -3000) {
                gcode = -103001;
            } else {
                gcode = ServerErrorCodeMapping.convertServerErrorCode(errorCode);
            }
        }
        result.gsdkError = new GSDKError(
                gcode,
                errorMsg,
                errorCode,
                errorMsg,
                msg
        );
        return result;
    }


    /**
     * 创建传承码
     * @param successionCode 传承码
     * @param callback 回调
     */
    public void createSuccessionCode(final String successionCode, final ICallback<TTSuccessionCodeResult> callback) {
        // Without a callback nothing is validated or sent, because no result could be reported.
        if (callback == null) {
            Timber.tag(TAG).d("createSuccessionCode -> callback is null");
            return;
        }

        // 校验传承码长度
        if (successionCode == null
            || successionCode.length() < 8
            || successionCode.length() > 20) {

            // Length is checked before format. A null code, or one with fewer than 8 or more than
            // 20 characters, fails with -105060 and extra code 0, so "abc" gets the length message
            // rather than the format one.
            String successionCodeLengthErrorMsg = ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getAppContext()
                    .getResources()
                    .getString(R.string.gsdk_account_succession_code_length_error_message);

            callback.onFailed(buildSuccessionError(
                    -105060,
                    successionCodeLengthErrorMsg
            ));

            LoginMonitor.successionCodeCreateFailMonitor(
                    -105060,
                    successionCodeLengthErrorMsg
            );
            Timber.tag(TAG).d("createSuccessionCode -> succession code length error");
            return;
        }

        // 校验字符是否在有效范围内
        if (!StringFormatVerifier.verifyStringFormat("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$",
                successionCode)) {
            // The pattern accepts only ASCII letters and digits, 8 to 20 of them, and its
            // lookaheads require at least two of three kinds: upper case, lower case and digits.
            // Example: "abcdefgh" fails with -105061, while "abcd1234" and "ABCDEFG1" pass. No
            // request is sent after a local failure.
            String successionCodeFormatErrorMsg = ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getAppContext()
                    .getResources()
                    .getString(R.string.gsdk_account_succession_code_format_error_message);

            callback.onFailed(buildSuccessionError(
                    -105061,
                    successionCodeFormatErrorMsg
            ));

            LoginMonitor.successionCodeCreateFailMonitor(
                    -105061,
                    successionCodeFormatErrorMsg
            );
            Timber.tag(TAG).d("createSuccessionCode -> succession code format error");
            return;
        }

        // 上报创建传承码请求
        LoginEventReporter.createQuote();
        // Taken just before the request is built, so the success monitor reports the server round
        // trip; a reply handled 420 ms later reports 420.
        final long startTime = System.currentTimeMillis();
        NetworkOnlyBoundResource<SuccessionCodeResponse> bind = new NetworkOnlyBoundResource<SuccessionCodeResponse>() {

            @Override
            protected LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                //1 拿到网络请求的接口
                AccountApi accountApi = ModuleManager.INSTANCE
                        .getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                //2 设置请求带的参数
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The token is sent only when a user is held and the config service has a
                // non-empty unique id. Otherwise the request carries the succession code alone.
                if (TTUserInfoHolder.getInstance().getTTUserInfo() != null
                        && hasUniqueId()) {
                    params.put("token", TTUserInfoHolder.getInstance().getTTUserInfo().getToken());
                }

                params.put("succession_code", successionCode);
                // Only the parameter names are logged, never the code or the token.
                Timber.tag(TAG).d("createSuccessionCode -> create call, params: %s", params.keySet().toString());
                return accountApi.createCode(true, params);
            }
        };

        LiveData<Resource<SuccessionCodeResponse>> liveData = bind.asLiveData();
        // The observer has no lifecycle. Null and LOADING values are skipped, while a SUCCESS with
        // a body and an ERROR each call back once. Every result this method delivers carries a
        // non-null TTSuccessionCodeInfo.
        liveData.observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(Resource<SuccessionCodeResponse> resource) {
                if (resource == null) {
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        if (resource != null) {
                            SuccessionCodeResponse response = resource.data;
                            if(response != null) {
                                // 成功
                                if (response.code == 0 && response.data != null) {
                                    // Success needs both code 0 and data. Code 0 without data goes
                                    // to the failure branch and gets the server mapping of 0.
                                    SuccessionCodeData data = response.data;
                                    TTSuccessionCodeResult result = new TTSuccessionCodeResult();

                                    // The success result keeps the server code and message, as the
                                    // other success paths of this manager do.
                                    result.gsdkError = new GSDKError(response.code, response.message);
                                    result.data = new TTSuccessionCodeInfo(
                                            data.succession_id,
                                            data.succession_code);

                                    callback.onSuccess(result);

                                    // 上报创建传承码成功
                                    long endTime = System.currentTimeMillis();
                                    LoginMonitor.successionCodeCreateSuccessMonitor(endTime - startTime);

                                } else {
                                    TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                                    result.gsdkError = new GSDKError(
                                            ServerErrorCodeMapping.convertServerErrorCode(response.code),
                                            response.message,
                                            response.code,
                                            response.message
                                    );
                                    // A server refusal still returns info, with "-1" as both id
                                    // and code.
                                    result.data = new TTSuccessionCodeInfo(
                                            "-1", // id
                                            "-1"    // code
                                    );

                                    callback.onFailed(result);

                                    // 上报创建传承码失败
                                    LoginMonitor.successionCodeCreateFailMonitor(
                                            response.code,
                                            response.message
                                    );
                                }

                                // Logged for every reply that has a body, success or not.
                                Timber.tag(TAG).d("createSuccessionCode -> status: ERROR, code: %s, message: %s", response.code, response.message);
                            }
                        } else {
                            String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                            result.gsdkError = new GSDKError(
                                    -103001,
                                    errorMsg,
                                    -3000,
                                    errorMsg
                            );
                            result.data = new TTSuccessionCodeInfo(
                                    "-1", // id
                                    "-1"    // code
                                    );
                            callback.onFailed(result);

                            // 上报创建传承码失败
                            LoginMonitor.successionCodeCreateFailMonitor(
                                    -3000,
                                    errorMsg
                            );
                        }
                        break;
                    // 请求失败、没有网络等情况
                    case ERROR:
                        // ERROR covers failed requests and no network. Besides the callback, this
                        // path shows a toast with the network error text, which none of the other
                        // succession-code methods do.
                        String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        ToastUtils.showToast(
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(),
                                errorMsg
                        );

                        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
                        result.gsdkError = new GSDKError(
                                -103001,
                                errorMsg,
                                -3000,
                                errorMsg
                        );
                        result.data = new TTSuccessionCodeInfo(
                                "-1", // id
                                "-1"    // code
                                );

                        Timber.tag(TAG).d("createSuccessionCode -> status: ERROR, message: %s", resource.message);
                        callback.onFailed(result);

                        // 上报创建传承码失败
                        LoginMonitor.successionCodeCreateFailMonitor(
                                -3000,
                                errorMsg
                        );
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 传承码登录
     * @param activity 页面
     * @param successionCodeInfo 传承码信息
     * @param reportUiEnter 为 true 时上报传承码登录点击以及登录事件
     * @param callback 回调
     */
    public void loginNoUIWithSuccessionCode(final Activity activity,
                                            final TTSuccessionCodeInfo successionCodeInfo,
                                            final boolean reportUiEnter,
                                            final ICallback<TTUserInfoResult> callback) {

        // Logs in with a succession id and code instead of a stored account. On success it makes
        // that account the current and stored one, with isScLogin set to 1. A shark processing
        // reply opens a verification dialog, and once verified the whole request is repeated with
        // reportUiEnter false, so the click and login events are sent once per call from outside.
        // Failure events use the login way "quote" and the entry "home".
        Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> activity: %s, ttSuccessionCodeInfo: %s, shouldReport: %s, callback: %s",
                activity, successionCodeInfo, reportUiEnter, callback);

        // 设置当前登录方式
        if (reportUiEnter) {
            // Type 99 is the user type this method reports for succession-code logins;
            // switchAccount also logs type 99 accounts in directly from storage.
            ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).setLoginWay(
                    LoginPlatformUtils.getPlatformNameByUserType(99)
            );
            // 上报传承码登录点击
            LoginEventReporter.sendLoginClick(99, false);
            // 上报传承码登录
            LoginEventReporter.sendLogin(
                    ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginWay(),
                    0, "", false, "", "home");
        }

        // Each call, including a retry after the dialog, takes a fresh start time, so the success
        // monitor measures only the last request.
        final long startTime = System.currentTimeMillis();
        NetworkOnlyBoundResource<UserInfoResponse> bind = new NetworkOnlyBoundResource<UserInfoResponse>() {

            @Override
            protected LiveData<ApiResponse<UserInfoResponse>> createCall() {
                //1 拿到网络请求的接口
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);
                //2 设置请求带的参数
                HashMap<String, Object> params = new HashMap<String, Object>();
                // A null info still sends the request, with "-1" for both id and code, and the
                // server reply decides the outcome.
                if (successionCodeInfo != null) {
                    params.put("succession_id", successionCodeInfo.succession_id);
                    params.put("succession_code", successionCodeInfo.succession_code);
                } else {
                    params.put("succession_id", "-1");
                    params.put("succession_code", "-1");
                }
                // login_id and ui_flag are read from the config service when the request is built,
                // so a retry sends their current values.
                params.put("login_id", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getLoginId());
                params.put("ui_flag", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUiFlag());
                Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> create call, params: %s", params.keySet().toString());

                return accountApi.codeLogin(true, params);
            }
        };

        LiveData<Resource<UserInfoResponse>> liveData = bind.asLiveData();
        liveData.observeForever(new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(Resource<UserInfoResponse> resource) {
                // Null values are ignored, and LOADING falls through to default.
                if (resource == null) {
                    return;
                }

                // A code 0 without the user's data can't log in, so it is handled as a failed
                // request, like a network error.
                switch (resource.status == Resource.Status.SUCCESS && resource.data != null && resource.data.code == 0
                        && resource.data.data == null ? Resource.Status.ERROR : resource.status) {
                    case SUCCESS:
                        UserInfoResponse response = resource.data;
                        if (response != null) {
                            TTUserInfoResult result;

                            if (response.code == 0) {  // gsdk 登录成功

                                // data is non-null here, because the status switch sends code 0
                                // with null data to ERROR.
                                UserInfoData data = response.data;

                                // 标志位表明是传承码账号
                                data.isScLogin = 1;
                                // 如果有puid，做好替换工作
                                applyConnectPuid(data);

                                // 存储登录账号
                                LoginAccountStore loginAccountStore = new LoginAccountStore();
                                // isScLogin is set and ttUserId replaced before the save, so the
                                // stored history row is one that switchAccount later logs in
                                // directly.
                                loginAccountStore.saveLoginAccount(data);

                                SpUtil.setSharedPreferences("is_auto_login",
                                        true,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                );

                                // The same object now holds isScLogin 1 and the replaced ttUserId;
                                // the holder gets an adapted copy of it.
                                response.data = data;
                                TTUserInfo ttUserInfo = TTUserInfoHolder.getInstance().adapt(data);
                                TTUserInfoHolder.getInstance().setTTUserInfo(ttUserInfo);

                                result = new TTUserInfoResult();
                                // result.data is read back from the holder, so the caller and
                                // later readers of TTUserInfoHolder see the same TTUserInfo.
                                result.data = TTUserInfoHolder.getInstance().getTTUserInfo();
                                result.gsdkError = new GSDKError(response.code, response.message);
                                // 返回成功
                                callback.onSuccess(result);

                                // multiBindStatus and the success monitor are updated after
                                // onSuccess returns, so code inside the callback still sees the
                                // earlier multiBindStatus.
                                if (data != null) {
                                    // 保存当前账号的是否处于多用户账号
                                    AccountSession.MultiBindStatusHolder.multiBindStatus = data.multiBindStatus;
                                    long endTime = System.currentTimeMillis();
                                    LoginMonitor.successionCodeLoginSuccessMonitor(
                                            data.userId,
                                            endTime - startTime
                                    );
                                }
                            } else {
                                //需要显示shark弹窗
                                if (response.isSharkProcessingError()) {

                                    // The dialog gets the activity and the server code. Its
                                    // onSuccess repeats the login without sending events, and its
                                    // onFail decides between failing and reopening the dialog.
                                    SharkProcessingDialogs.showSharkProcessingDialog(activity, response.code, new SharkProcessingDialogs.SharkProcessingCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // 不上报登录点击和登录事件
                                            loginNoUIWithSuccessionCode(activity, successionCodeInfo, false, callback);
                                        }

                                        @Override
                                        public void onFail(int errorCode, JSONObject detailErrorCode, SharkProcessingDialogs.SharkProcessingCallback retryCallback) {
                                            Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", errorCode, detailErrorCode, retryCallback);

                                            // errorCode -1 fails with -105999 and extra code
                                            // -102701, using the activity-null message. The
                                            // dismiss codes fail with -105062. Any other code
                                            // reopens the dialog with the retryCallback it
                                            // supplied, so verification can repeat until it
                                            // succeeds or is dismissed.
                                            if (errorCode == -1) {
                                                String errorMsg = ModuleManager.INSTANCE
                                                        .getService(IMainInternalService.class)
                                                        .getAppContext()
                                                        .getResources()
                                                        .getString(R.string.gsdk_account_succession_code_activity_null);

                                                TTUserInfoResult result = new TTUserInfoResult();
                                                result.data = new TTUserInfo();
                                                result.gsdkError = new GSDKError(
                                                                -105999,
                                                                errorMsg,
                                                                -102701,
                                                                errorMsg
                                                        );
                                                callback.onFailed(result);

                                                // 上报传承码登录失败
                                                LoginMonitor.successionCodeLoginFailMonitor(
                                                        -102701,
                                                        errorMsg
                                                );
                                                LoginEventReporter.sendLoginFail(
                                                        "quote",
                                                        "",
                                                        -102701,
                                                        errorMsg,
                                                        errorMsg,
                                                        resource.logId,
                                                        "home"
                                                );

                                            } else if (isSharkDismissCode(errorCode)) {
                                                // 如果 shark 处理创建取消了
                                                String errorMsg = ModuleManager.INSTANCE
                                                        .getService(IMainInternalService.class)
                                                        .getAppContext()
                                                        .getResources()
                                                        .getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);

                                                TTUserInfoResult result = new TTUserInfoResult();
                                                result.data = new TTUserInfo();
                                                result.gsdkError = new GSDKError(
                                                        -105062,
                                                        errorMsg
                                                );
                                                callback.onFailed(result);

                                                LoginMonitor.successionCodeLoginFailMonitor(-105062, errorMsg);
                                                LoginEventReporter.sendLoginFail(
                                                        "quote",
                                                        "",
                                                        -105062,
                                                        errorMsg,
                                                        errorMsg,
                                                        resource.logId,
                                                        "home"
                                                );
                                            } else {
                                                SharkProcessingDialogs.showSharkProcessingDialog(activity, response.code, retryCallback);
                                            }
                                        }
                                    });
                                } else {
                                    // Any other refusal uses the server mapping, with the raw code
                                    // as extra code. result.data is an empty TTUserInfo, as in
                                    // every failure this method delivers.
                                    result = new TTUserInfoResult();
                                    result.data = new TTUserInfo();
                                    result.gsdkError = new GSDKError(
                                            ServerErrorCodeMapping.convertServerErrorCode(response.code),
                                            response.message,
                                            response.code,
                                            response.message
                                    );
                                    callback.onFailed(result);

                                    // 上报传承码登录失败
                                    LoginMonitor.successionCodeLoginFailMonitor(response.code, response.message);
                                    LoginEventReporter.sendLoginFail(
                                            "quote",
                                            "",
                                            response.code,
                                            response.message,
                                            response.message,
                                            resource.logId,
                                            "home"
                                    );
                                }

                                // Runs for every non-zero code, right after the dialog is shown or
                                // the failure is reported, not once the dialog resolves. A retry
                                // that then succeeds stores true again.
                                SpUtil.setSharedPreferences(
                                        "is_auto_login",
                                        false,
                                        ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                                );
                            }

                            // Debug
                            Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> status: SUCCESS, code: %d, message: %s", response.code, response.message);
                        }
                        break;
                    // Reached for a failed request and for code 0 without user data. Both give
                    // -103001 with extra code -3000 and the network error text.
                    case ERROR:
                        // 上报传承码登录失败
                        String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        TTUserInfoResult result = new TTUserInfoResult();
                        result.data = new TTUserInfo();
                        result.gsdkError = new GSDKError(
                                -103001,
                                errorMsg,
                                -3000,
                                errorMsg
                        );
                        // The flag is cleared before the callback here, whereas on the refusal
                        // path it is cleared after the callback.
                        SpUtil.setSharedPreferences(
                                "is_auto_login",
                                false,
                                ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext()
                        );
                        callback.onFailed(result);

                        LoginMonitor.successionCodeLoginFailMonitor(-3000, errorMsg);
                        LoginEventReporter.sendLoginFail(
                                "quote",
                                "",
                                -3000,
                                errorMsg,
                                errorMsg,
                                resource.logId,
                                "home"
                        );

                        // Debug
                        Timber.tag(TAG).d("loginNoUIWithSuccessionCode -> status: ERROR, message: %s", resource.message);
                        break;
                    default:
                        break;
                }
            }

            /**
             * 如果有 puid , 需要替换 ttUserId
             */
            private void applyConnectPuid(UserInfoData userInfoData) {
                // Replaces ttUserId with the puid of the first connect info. A null account, or a
                // null or empty list, leaves the data as it was. Example: connect_infos [puid p1,
                // puid p2] sets ttUserId to p1, and a first entry with a null puid sets ttUserId
                // to null.
                Timber.tag(TAG).d("loginNoUIWithSuccessionCode userInfoData: %s", userInfoData);

                if (userInfoData == null) {
                    return;
                }

                List<ConnectInfoData> connectInfos = userInfoData.connect_infos;
                if (connectInfos == null || connectInfos.isEmpty()) {
                    return;
                }

                String puid = connectInfos.get(0).puid;
                userInfoData.ttUserId = puid;

                Timber.tag(TAG).d("loginNoUIWithSuccessionCode after process userInfoData: %s", userInfoData);
            }
        });
    }

    /**
     * 查询传承码
     */
    public void querySuccessionCode(final ICallback<TTSuccessionCodeResult> callback) {
        // Asks the server for the current user's succession code, with no local checks. Success
        // delivers the server's id and code, and a refusal delivers the mapped server code. A
        // failed request delivers -103001 with extra code -3000. Every failure carries an empty
        // TTSuccessionCodeInfo from buildSuccessionResult.
        Timber.tag(TAG).d("querySuccessionCode -> callback: " + callback);

        // Start time for the success monitor, taken before the request is built.
        final long startTime = System.currentTimeMillis();
        NetworkOnlyBoundResource<SuccessionCodeResponse> bind = new NetworkOnlyBoundResource<SuccessionCodeResponse>() {

            @Override
            protected LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                //1 拿到网络请求的接口
                AccountApi accountApi = ModuleManager.INSTANCE.getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);

                //2 设置请求带的参数
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Without a held user or a unique id, the query is sent with no parameters at all.
                if (TTUserInfoHolder.getInstance().getTTUserInfo() != null && hasUniqueId()) {
                    params.put("token", TTUserInfoHolder.getInstance().getTTUserInfo().getToken());
                }

                Timber.tag(TAG).d("querySuccessionCode -> create call, user info: " + TTUserInfoHolder.getInstance().getTTUserInfo());
                return accountApi.queryCode(true, params);
            }
        };

        LiveData<Resource<SuccessionCodeResponse>> liveData = bind.asLiveData();
        liveData.observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(Resource<SuccessionCodeResponse> resource) {
                // Null values are logged and ignored, and LOADING reaches default and waits for
                // the next value.
                if (resource == null) {
                    Timber.tag(TAG).d("querySuccessionCode -> resource is null");
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        // A SUCCESS without a body, or a code 0 without its data, is reported as the
                        // network error -103001 with extra code -3000.
                        if (resource.data == null || resource.data.code == 0 && resource.data.data == null) {
                            Timber.tag(TAG).d("querySuccessionCode -> resource.data is null resource: " + resource);

                            String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = buildSuccessionResult(
                                    -103001,
                                    -3000,
                                    errorMsg
                            );
                            callback.onFailed(result);
                            LoginMonitor.successionCodeQueryFailMonitor(-3000, errorMsg);
                            return;
                        }

                        // From here on response.data is non-null whenever code is 0, so data can
                        // be read without a check.
                        SuccessionCodeResponse response = resource.data;
                        // 成功
                        if (response.code == 0) {
                            SuccessionCodeData data = response.data;
                            TTSuccessionCodeResult result = buildSuccessionInfoResult(response.code, response.message, data.succession_id, data.succession_code);
                            callback.onSuccess(result);

                            // 上报查询传承码成功
                            long endTime = System.currentTimeMillis();
                            LoginMonitor.successionCodeQuerySuccessMonitor(endTime - startTime);
                        } else { // 失败
                            // Example: code n with message m gives
                            // GSDKError(convertServerErrorCode(n), m, n, m) through
                            // buildSuccessionResult.
                            TTSuccessionCodeResult result = buildSuccessionResult(
                                    ServerErrorCodeMapping.convertServerErrorCode(response.code),
                                    response.code,
                                    response.message
                            );
                            callback.onFailed(result);

                            // 上报查询传承码失败
                            LoginMonitor.successionCodeQueryFailMonitor(response.code, response.message);

                            // Debug
                            Timber.tag(TAG).d("querySuccessionCode -> status: SUCCESS, code: %d, message: %s", response.code, response.message);
                        }
                        break;
                    case ERROR: // 请求失败、没有网络等情况
                        String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        TTSuccessionCodeResult result = buildSuccessionResult(
                                -103001,
                                -3000,
                                errorMsg
                        );
                        callback.onFailed(result);
                        // 上报查询传承码失败
                        LoginMonitor.successionCodeQueryFailMonitor(
                                -3000,
                                errorMsg);

                        // Debug
                        Timber.tag(TAG).d("querySuccessionCode -> status: ERROR, message: %s", resource.message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 变更传承码
     * @param activity 页面
     * @param inputSuccessionCode 输入的传承码
     * @param callback 回调
     */
    public void changeSuccessionCode(
            final Activity activity,
            final String inputSuccessionCode,
            final ICallback<TTSuccessionCodeResult> callback) {

        // Replaces the current user's succession code with one the caller chose. It applies the
        // same length and format checks as createSuccessionCode, but reports through the change
        // monitors. A shark processing reply opens the verification dialog, and once verified this
        // method is called again from the start, including the local checks and a new start time.
        Timber.tag(TAG).d("changeSuccessionCode -> activity: %s, callback: %s", activity, callback);

        // Taken before validation. Each call, retries included, has its own start time, so a
        // success reports the time since the start of the last call.
        final long startTime = System.currentTimeMillis();
        // 1. 设置回调
        if (callback == null) {
            Timber.tag(TAG).d("changeSuccessionCode -> callback is null");
            return;
        }

        // 2. 校验传承码长度
        if (inputSuccessionCode == null
                || inputSuccessionCode.length() < 8
                || inputSuccessionCode.length() > 20) {
            // Same length rule as createSuccessionCode: a null code, or one outside 8 to 20
            // characters, fails with -105060 and extra code 0.
            final String successionCodeLengthErrorMsg = ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getAppContext()
                    .getResources()
                    .getString(R.string.gsdk_account_succession_code_length_error_message);

            callback.onFailed(buildSuccessionError(
                    -105060,
                    successionCodeLengthErrorMsg
            ));

            LoginMonitor.successionCodeChangeFailMonitor(
                    -105060,
                    successionCodeLengthErrorMsg
            );
            Timber.tag(TAG).d("changeSuccessionCode -> succession code length error");
            return;
        }

        // 3. 校验字符是否在有效范围内
        if (!StringFormatVerifier.verifyStringFormat("(((?=.*[A-Z])(?=.*[a-z]))|((?=.*[a-z])(?=.*[A-Z]))|((?=.*[A-Z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[A-Z]))|((?=.*[a-z])(?=.*[0-9]))|((?=.*[0-9])(?=.*[a-z]))|((?=.*[A-Z])(?=.*[a-z])(?=[0-9]))|((?=.*[A-Z])(?=.*[0-9])(?=[a-z]))|((?=.*[a-z])(?=.*[A-Z])(?=[0-9]))|((?=.*[a-z])(?=.*[0-9])(?=[A-Z]))|((?=.*[0-9])(?=.*[A-Z])(?=[a-z]))|((?=.*[0-9])(?=.*[a-z])(?=[A-Z])))^[a-zA-Z0-9]{8,20}$",
                inputSuccessionCode)) {
            // Same pattern as createSuccessionCode, requiring at least two of upper case, lower
            // case and digits; "ABCDEFGH" fails with -105061.
            String successionCodeFormatErrorMsg = ModuleManager.INSTANCE
                    .getService(IMainInternalService.class)
                    .getAppContext()
                    .getResources()
                    .getString(R.string.gsdk_account_succession_code_format_error_message);

            callback.onFailed(buildSuccessionError(
                    -105061,
                    successionCodeFormatErrorMsg
            ));

            LoginMonitor.successionCodeChangeFailMonitor(
                    -105061,
                    successionCodeFormatErrorMsg
            );
            Timber.tag(TAG).d("changeSuccessionCode -> succession code format error");
            return;
        }

        // 4. 请求变更传承码
        NetworkOnlyBoundResource<SuccessionCodeResponse> bind = new NetworkOnlyBoundResource<SuccessionCodeResponse>() {

            @Override
            protected LiveData<ApiResponse<SuccessionCodeResponse>> createCall() {
                //1 拿到网络请求的接口
                final AccountApi accountApi = ModuleManager.INSTANCE
                        .getService(IRetrofitService.class)
                        .createNewRetrofit(ChannelConstants.BSDK_SERVER_URL)
                        .create(AccountApi.class);

                //2 设置请求带的参数
                final HashMap<String, Object> params = new HashMap<String, Object>();
                // The token follows the same rule as the other succession-code requests, and the
                // chosen code is sent in every case.
                if (TTUserInfoHolder.getInstance().getTTUserInfo() != null && hasUniqueId()) {
                    String token = TTUserInfoHolder.getInstance().getTTUserInfo().getToken();
                    params.put("token", token);
                }
                params.put("succession_code", inputSuccessionCode);

                Timber.tag(TAG).d("changeSuccessionCode -> create call, user info: %s",
                        TTUserInfoHolder.getInstance().getTTUserInfo());
                return accountApi.changeCode(true, params);
            }
        };

        LiveData<Resource<SuccessionCodeResponse>> liveData = bind.asLiveData();
        liveData.observeForever(new Observer<Resource<SuccessionCodeResponse>>() {
            @Override
            public void onChanged(Resource<SuccessionCodeResponse> resource) {
                if (resource == null) {
                    Timber.tag(TAG).d("changeSuccessionCode -> resource is null");
                    return;
                }

                switch (resource.status) {
                    case SUCCESS:
                        // A success without its data is reported as the network error too.
                        if (resource.data == null || resource.data.isSuccess() && resource.data.data == null) {
                            Timber.tag(TAG).d("changeSuccessionCode -> resource or resource.data is null resource: " + resource);

                            String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            TTSuccessionCodeResult result = buildSuccessionResult(
                                    -103001,
                                    -3000,
                                    errorMsg);
                            callback.onFailed(result);
                            LoginMonitor.successionCodeChangeFailMonitor(
                                    -3000,
                                    errorMsg);
                            return;
                        }

                        SuccessionCodeResponse response = resource.data;
                        // isSuccess decides success here, where query and create compare the code
                        // with 0.
                        if(response.isSuccess()){
                            SuccessionCodeData data = response.data;
                            TTSuccessionCodeResult result = buildSuccessionInfoResult(
                                    response.code,
                                    response.message,
                                    data.succession_id,
                                    data.succession_code);
                            callback.onSuccess(result);

                            // 上报变更传承码成功
                            long endTime = System.currentTimeMillis();
                            LoginMonitor.successionCodeChangeSuccessMonitor(endTime - startTime);
                        } else if (response.isSharkProcessingError()) {
                            // shark 情况，拉起验证码弹窗，验证完毕后回调 onSuccess() 或者 onFail()
                            SharkProcessingDialogs.showSharkProcessingDialog(activity, response.code, new SharkProcessingDialogs.SharkProcessingCallback() {
                                @Override
                                public void onSuccess() {
                                    // A verified shark check reruns the full change, so the
                                    // callback gets its result from that new call.
                                    changeSuccessionCode(activity, inputSuccessionCode, callback);
                                    Timber.tag(TAG).d("changeSuccessionCode -> shark processing success");
                                }

                                @Override
                                public void onFail(int errorCode, JSONObject detailErrorCode, SharkProcessingDialogs.SharkProcessingCallback retryCallback) {
                                    Timber.tag(TAG).d("changeSuccessionCode -> shark processing failed, code: %s, extra: %s, callback: %s", errorCode, detailErrorCode, retryCallback);

                                    // An activity-null failure here uses extra code -102603,
                                    // unlike the login path. The dismiss codes give -105062 with
                                    // extra code 0 from buildSuccessionError. Each branch returns,
                                    // so the dialog is not reopened.
                                    if (errorCode == -1) {
                                        String errorMsg = ModuleManager.INSTANCE
                                                .getService(IMainInternalService.class)
                                                .getAppContext()
                                                .getResources()
                                                .getString(R.string.gsdk_account_succession_code_activity_null);

                                        TTSuccessionCodeResult result = buildSuccessionResult(
                                                -105999,
                                                -102603,
                                                errorMsg
                                        );
                                        callback.onFailed(result);
                                        LoginMonitor.successionCodeChangeFailMonitor(
                                                -102603,
                                                errorMsg);
                                        return;
                                    }

                                    if (isSharkDismissCode(errorCode)) {
                                        String errorMsg = ModuleManager.INSTANCE
                                                .getService(IMainInternalService.class)
                                                .getAppContext()
                                                .getResources()
                                                .getString(R.string.gsdk_account_succession_code_shark_dialog_dismiss_error_message);

                                        TTSuccessionCodeResult result = buildSuccessionError(
                                                -105062,
                                                errorMsg
                                        );
                                        callback.onFailed(result);
                                        LoginMonitor.successionCodeChangeFailMonitor(
                                                -105062,
                                                errorMsg
                                        );
                                        return;
                                    }

                                    // 重新打开验证码弹窗，验证完毕后继续回调执行
                                    SharkProcessingDialogs.showSharkProcessingDialog(activity, response.code, retryCallback);
                                }
                            });
                        } else {
                            // 失败
                            TTSuccessionCodeResult result = buildSuccessionResult(
                                    ServerErrorCodeMapping.convertServerErrorCode(response.code), // gcode
                                    response.code, // server code
                                    response.message // message
                            );
                            callback.onFailed(result);

                            // 上报变更传承码失败
                            LoginMonitor.successionCodeChangeFailMonitor(
                                    response.code,
                                    response.message
                            );
                        }

                        // Logged for every reply that has a body, including the shark case before
                        // the dialog resolves.
                        Timber.tag(TAG).d("changeSuccessionCode -> status: SUCCESS, code: %d, message: %s", response.code, response.message);
                        break;
                    // A failed request or no network gives -103001 with extra code -3000, and no
                    // toast is shown on this path.
                    case ERROR: // 请求失败、没有网络等情况
                        String errorMsg = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                        // 回调失败
                        TTSuccessionCodeResult result = buildSuccessionResult(
                                -103001,
                                -3000,
                                errorMsg
                        );
                        callback.onFailed(result);
                        // 上报变更传承码失败
                        LoginMonitor.successionCodeChangeFailMonitor(
                                -3000,
                                errorMsg
                        );

                        // Debug
                        Timber.tag(TAG).d("changeSuccessionCode -> status: ERROR, message: %s", resource.message);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 构建传承码请求失败的返回信息
     *
     * @param code      返回 code
     * @param extraCode 返回 extra code
     * @param message   错误提示消息
     */
    private TTSuccessionCodeResult buildSuccessionResult(int code, int extraCode, String message) {
        // Puts the message into both message slots of GSDKError and attaches an empty
        // TTSuccessionCodeInfo in every case, so results from this builder never have null data.
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.gsdkError = new GSDKError(
                code,
                message,
                extraCode,
                message
        );
        result.data = new TTSuccessionCodeInfo();

        return result;
    }

    /**
     * 构建 extra code 为 0 的传承码请求失败返回信息
     *
     * @param code    返回 code
     * @param message 错误提示消息
     */
    private TTSuccessionCodeResult buildSuccessionError(int code, String message) {
        // Example: buildSuccessionError(-105060, m) gives the same result as
        // buildSuccessionResult(-105060, 0, m).
        return buildSuccessionResult(code, 0, message);
    }

    /**
     * 在服务器返回成功时 -> 构建传承码请求返回信息
     *
     * @param code          code
     * @param message       message
     * @param successionId  传承码 id
     * @param successionCode 传承码信息
     * @return 传承码返回信息
     */
    private TTSuccessionCodeResult buildSuccessionInfoResult(int code, String message, String successionId, String successionCode) {
        // Success form: the two-argument GSDKError keeps the server code and message, and the info
        // holds the returned id and code.
        TTSuccessionCodeResult result = new TTSuccessionCodeResult();
        result.gsdkError = new GSDKError(
                code,
                message
        );
        result.data = new TTSuccessionCodeInfo(successionId, successionCode);

        return result;
    }

    /**
     * Codes from the shark dialog that end the flow as a dismissal: 2, 3, 4, 5, 998 and 1000. Both
     * callers check -1 before calling this, and any other code reopens the dialog.
     */
    private boolean isSharkDismissCode(int code) {
        // shark 验证失败的错误码
        return code == 4
                || code == 2
                || code == 5
                || code == 3
                || code == 1000
                || code == 998;
    }

    /**
     * True when the config service holds a unique id. TextUtils.isEmpty treats both null and the
     * empty string as missing, and either one keeps the token out of the request.
     */
    private boolean hasUniqueId() {
        IGameSdkConfigService gameSdkConfigService = ModuleManager.INSTANCE
                .getService(IGameSdkConfigService.class);
        return !TextUtils.isEmpty(gameSdkConfigService.getUniqueId());
    }
}
