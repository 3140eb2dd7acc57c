/*
 * Shows the current account's login platforms as a list, marks which ones are bound, and runs
 * bind, change-bind, unbind and forced-bind requests when a row is tapped. onCreate reads the
 * account from the arguments. onViewCreated builds one AccountItem per entry of loginTypes, in the
 * same order, and a tap reaches onItemClick, which either opens a confirmation dialog or starts
 * third-party authorization through LoginType.onClickActionForBind. After authorization, each path
 * sends a request through the activity-scoped AccountManagementViewModel and observes its
 * LiveData, removing the observer once a SUCCESS or ERROR result has been handled. Single-bind
 * paths publish their outcome on the view model's bind LiveData, while multi-bind, unbind and
 * forced-bind paths post an EventBus LoginStatusEvent, except where a -1014 conflict hands control
 * to a dialog.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;
import com.bytedance.ttgame.module.database.api.ConnectInfoData;
import com.bytedance.ttgame.module.database.api.UserInfoData;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.BindConflictTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.ChangeBindTipDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindAlertDialog;
import com.bytedance.ttgame.sdk.module.account.accountmanage.dialog.UnbindTipDialog;
import com.bytedance.ttgame.sdk.module.account.api.LoginStatusEvent;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfoResult;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.core.internal.ServerErrorCodeMapping;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;
import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

import gsdk.library.tt_sdk_account_impl.LoginType;
import gsdk.library.tt_sdk_account_impl.VisitorUtils;
import gsdk.library.tt_sdk_account_impl.LoginAccountStore;
import gsdk.library.tt_sdk_account_impl.ItemClickListener;
import gsdk.library.tt_sdk_account_impl.AuthResults;
import gsdk.library.tt_sdk_account_impl.LoginEventReporter;
import gsdk.library.tt_sdk_account_impl.SwitchErrorMapper;
import gsdk.library.tt_sdk_account_impl.GLog;
import gsdk.library.tt_sdk_account_impl.LoginPlatformUtils;
import gsdk.library.tt_sdk_account_impl.LoginMonitor;
import gsdk.library.tt_sdk_account_impl.AccountSession;
import gsdk.library.tt_sdk_account_impl.TTUserInfoHolder;
import gsdk.library.tt_sdk_account_impl.AccountItem;
import gsdk.library.tt_sdk_account_impl.FragmentArgs;
import gsdk.library.tt_sdk_account_impl.ConfirmCallback;
import gsdk.library.tt_sdk_account_impl.LoginTypeViewBinder;
import gsdk.library.tt_sdk_account_impl.AccountManagementViewModel;
import gsdk.library.wrapper_account.GoogleAuthService;
import gsdk.library.wrapper_account.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The View.OnClickListener role serves only the close button; row taps arrive through
 * itemClickListener, which the row binder calls with the tapped adapter position.
 */
public class AccountManagementFragment extends Fragment implements View.OnClickListener {
    /**
     * Gets a linear layout manager and the MultiTypeAdapter in onViewCreated; the field is not
     * read again after setup.
     */
    private RecyclerView recyclerView;
    /**
     * Has one registered binder, for AccountItem rows. Each request callback calls
     * notifyItemChanged with a single position after flipping that row's isBind flag.
     */
    private MultiTypeAdapter adapter;
    /**
     * Backing list for the adapter, holding one row per login type in loginTypes order. Every
     * position handed to click handlers, dialogs and request callbacks indexes this list, so rows
     * must not be reordered or removed while a request is in flight.
     */
    private List<AccountItem> accountItems = new ArrayList<>();
    private LoginTypeViewBinder loginTypeViewBinder;
    /**
     * Index of the single bound row in single-bind mode, or -1 when nothing is bound. onItemClick
     * uses it to choose between the change-bind dialog (at 0 or above) and a plain first bind. The
     * value is mirrored into loginTypeViewBinder whenever it changes.
     */
    private int bindPosition = -1;
    /**
     * Replaced wholesale by loadLoginTypes; its order defines the row order and therefore every
     * position used in this fragment.
     */
    private List<LoginType> loginTypes = new ArrayList<>();
    /**
     * The account being managed. It supplies the token, user id and user type sent with every
     * request, and its connect_infos decide which rows start as bound in multi-bind mode.
     */
    private UserInfoData userInfo;
    /**
     * Scoped to the host activity, so the activity sees the same LiveData this fragment writes. It
     * stays null when there is no activity during onViewCreated; only the authorizeMultiBind
     * success callback checks for that.
     */
    private AccountManagementViewModel viewModel;
    /**
     * Set by setupItemClickListener before the binder is built, because the binder receives the
     * listener in its constructor.
     */
    private ItemClickListener itemClickListener;
    private ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read once here; userInfo is not refreshed later, even after a bind or
        // unbind changes the account on the server.
        if (getArguments() != null) {
            // userInfo stays null without arguments. addLoginTypeItem, authorizeMultiBind,
            // unbindAccount and forceRebind read its fields without a null check.
            userInfo = (UserInfoData) getArguments().getSerializable(FragmentArgs.CURRENT_ACCOUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }

    /**
     * Setup order matters. The click listener must exist before the binder is constructed, and the
     * binder must exist before addSingleBindItems, which calls setBindPosition on it. The view
     * model is fetched last, so it is only needed once a row is tapped.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MultiTypeAdapter();

        // 初始化列表初始化
        setupItemClickListener();
        // The binder starts with the field's current bindPosition, which is -1 on a fresh
        // fragment. addSingleBindItems later pushes the real index through setBindPosition.
        loginTypeViewBinder = new LoginTypeViewBinder(itemClickListener, bindPosition);

        adapter.register(AccountItem.class, loginTypeViewBinder);
        adapter.setItems(accountItems);
        recyclerView.setAdapter(adapter);
        // This refresh runs while accountItems is still empty on a fresh fragment; the rows are
        // appended afterwards, with no further full refresh in this method.
        adapter.notifyDataSetChanged();
        loadLoginTypes();
        // In multi-bind mode, every platform found in the account's connect_infos is marked bound.
        // In single-bind mode, at most the one platform matching userInfo.userType is marked, and
        // its index is remembered in bindPosition.
        if (AccountSession.MultiBindStatusHolder.multiBindStatus) {
            addLoginTypeItems();
        } else {
            addSingleBindItems();
        }

        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        // With no activity, viewModel stays null. The request paths other than the multi-bind
        // success callback call it without a check.
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(AccountManagementViewModel.class);
        }

        // Reports that the binding management card was shown; onDestroy sends the matching close
        // report.
        LoginEventReporter.sendBindingManageCardShow();
    }

    /**
     * The sort value from AccountSession decides the platform order, and with it the row positions
     * used throughout.
     */
    private void loadLoginTypes() {
        loginTypes = LoginPlatformUtils.getLoginTypes(AccountSession.MultiBindStatusHolder.sort);
    }

    /**
     * Adds exactly one row per login type, in order, so that row i always corresponds to
     * loginTypes index i.
     */
    private void addLoginTypeItems() {
        for (LoginType loginType : loginTypes) {
            addLoginTypeItem(loginType);
        }

    }

    /**
     * Scans the account's connect_infos for an entry whose user_type equals the user type of this
     * platform. The first match adds a bound row and returns, so a platform listed twice in
     * connect_infos still yields one row. Example: with connect_infos holding user types 5 and 7,
     * a platform that maps to 7 gets a bound row, and one that maps to 6 falls through to an
     * unbound row.
     */
    private void addLoginTypeItem(LoginType loginType) {
        for (ConnectInfoData connectInfoData : userInfo.connect_infos) {
            if (connectInfoData.user_type == LoginPlatformUtils.getUserType(loginType.getPlatform())) {
                accountItems.add(new AccountItem(loginType, true));
                return;
            }
        }
        accountItems.add(new AccountItem(loginType, false));
    }

    /**
     * Maps the account's single userType code to its platform: 5 Gmail, 6 Facebook, 7 Twitter, 8
     * Line, 9 Kakao, 10 VK. For a null userInfo or any other code, bindAccount keeps whatever
     * loginType and isBind the no-argument AccountItem constructor left.
     */
    private void addSingleBindItems() {
        AccountItem bindAccount = new AccountItem();
        if (userInfo != null) {
            switch (userInfo.userType) {
                case 7:
                    bindAccount.loginType = LoginType.Twitter;
                    bindAccount.isBind = true;
                    break;
                case 6:
                    bindAccount.loginType = LoginType.Facebook;
                    bindAccount.isBind = true;
                    break;
                case 8:
                    bindAccount.loginType = LoginType.Line;
                    bindAccount.isBind = true;
                    break;
                case 9:
                    bindAccount.loginType = LoginType.Kakao;
                    bindAccount.isBind = true;
                    break;
                case 10:
                    bindAccount.loginType = LoginType.VK;
                    bindAccount.isBind = true;
                    break;
                case 5:
                    bindAccount.loginType = LoginType.Gmail;
                    bindAccount.isBind = true;
                    break;
                default:
                    break;
            }
        }
        // Builds every row and marks the one whose type matches the mapped platform. Example:
        // userType 6 gives Facebook; if Facebook is at index 2 of loginTypes, bindPosition becomes
        // 2 and only row 2 is bound. If the type appears twice in loginTypes, both rows are marked
        // and bindPosition keeps the later index. If no entry matches, bindPosition stays -1.
        for (int i = 0; i < loginTypes.size(); i++) {
            if (loginTypes.get(i) == bindAccount.loginType) {
                bindPosition = i;
                // Keeps the binder's copy of the bound index in step with the field before the row
                // is added.
                loginTypeViewBinder.setBindPosition(bindPosition);
                accountItems.add(new AccountItem(loginTypes.get(i), true));
            } else {
                accountItems.add(new AccountItem(loginTypes.get(i), false));
            }
        }
    }

    /**
     * Forwards the binder's (view, position) callback to onItemClick, so all row taps go through
     * one method.
     */
    private void setupItemClickListener() {
        itemClickListener = (view, position) -> onItemClick(view, position);
    }

    /**
     * Decides the action from the tapped row's current isBind flag, read at tap time rather than
     * at list build time.
     */
    private void onItemClick(View view, int position) {
        boolean isBind = accountItems.get(position).isBind;
        // A bound row acts only in multi-bind mode, and only when the cloud value is_can_unbind is
        // true; in single-bind mode, tapping the bound row does nothing.
        if (isBind) {
            if (AccountSession.MultiBindStatusHolder.multiBindStatus
                    && (Boolean) ModuleManager.INSTANCE.getService(ICloudService.class).fetchValue("is_can_unbind")) {
                LoginEventReporter.sendBindingBindClick(isBind, LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform()));
                TTUserInfo info = TTUserInfoHolder.getInstance().getTTUserInfo();
                // When the holder's user has userType 1 or more than one connect entry, the unbind
                // confirmation is offered. Otherwise a notice dialog is shown whose only action is
                // an acknowledgement report, and no unbind request is made.
                if (info.getUserType() == 1 || (info.getConnect_infos() != null && info.getConnect_infos().size() > 1)) {
                    showUnbindTipDialog(position);
                } else {
                    showUnbindAlertDialog(position);
                }
            }
        } else {
            LoginEventReporter.sendBindingBindClick(isBind, LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform()));
            // Multi-bind mode asks the host activity whether another platform may be bound and
            // shows the bind-limit toast when it may not, or when the host is not an
            // AccountManagementActivity.
            if (AccountSession.MultiBindStatusHolder.multiBindStatus) {
                if (getActivity() instanceof AccountManagementActivity && ((AccountManagementActivity) getActivity()).canBindMore()) {
                    authorizeMultiBind(view, position);
                } else {
                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().
                            getString(R.string.gsdk_account_bind_limit));
                }

            } else {
                // In single-bind mode, an existing bound row means this bind replaces it, so the
                // user confirms the switch first; with nothing bound, authorization starts right
                // away.
                if (bindPosition >= 0) {
                    showChangeBindDialog(view, position);
                } else {
                    authorizeLoginBind(view, position);
                }
            }
        }
    }

    /**
     * Opens the notice shown when unbinding is not offered. Its callback only records the
     * acknowledgement for the platform's user type.
     */
    private void showUnbindAlertDialog(int position) {
        int unbindType = LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform());
        UnbindAlertDialog dialog = UnbindAlertDialog.create(
                getActivity(),
                () -> {
                    sendKnownClick(unbindType);
                });
        // The show event is reported only when a dialog was created and is not already visible, so
        // a null result from create shows nothing and reports nothing.
        if (null != dialog && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            LoginEventReporter.sendBindingReserveShow(unbindType);
        }
    }

    /**
     * Static so that the dialog's lambda records the acknowledgement without using any fragment
     * state.
     */
    private static void sendKnownClick(int unbindType) {
        LoginEventReporter.sendBindingKnownClick(unbindType);
    }

    /**
     * Asks the user to confirm an unbind. Confirming runs unbindAccount with the position captured
     * when the dialog was created, and cancelling only reports the cancel.
     */
    private void showUnbindTipDialog(int position) {
        int unbindType = LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform());
        UnbindTipDialog dialog = UnbindTipDialog.create(
                getActivity(),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        LoginEventReporter.sendBindingUnbindConfirmClick(unbindType);
                        unbindAccount(position);
                    }

                    @Override
                    public void onCancel() {
                        LoginEventReporter.sendBindingUnbindCancelClick(unbindType);
                    }
                });
        if (null != dialog && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            LoginEventReporter.sendBindingUnbindCardShow(unbindType);
        }
    }

    /**
     * Requires bindPosition to be 0 or above, which onItemClick checks before calling. The
     * from-name comes from the currently bound row and the to-name from the tapped row; the same
     * pair is used for the show, confirm and cancel reports. Confirming runs changeBind.
     */
    private void showChangeBindDialog(View view, int position) {
        String fromType = accountItems.get(bindPosition).loginType.getName();
        String toType = accountItems.get(position).loginType.getName();
        ChangeBindTipDialog dialog = ChangeBindTipDialog.create(
                getActivity(),
                new ChangeBindTipDialog.ChangeBindCallback() {
                    @Override
                    public void onChange() {
                        LoginEventReporter.sendChangeBindConfirm(fromType, toType);
                        changeBind(view, position);
                    }

                    @Override
                    public void onCancel() {
                        LoginEventReporter.sendChangeBindCancel(fromType, toType);
                    }
                },
                fromType, toType);
        if (null != dialog && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            LoginEventReporter.sendChangeBindShow(fromType, toType);
        }
    }

    /**
     * Shown when a multi-bind request returns code -1014, with the server message as its text.
     * Confirming retries through forceRebind. Cancelling runs the activity's bind-failure handling
     * and reports the failed bind, since authorizeMultiBind returned without doing either.
     */
    private void showBindConflictDialog(int position, String msg) {
        int userType = LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform());
        BindConflictTipDialog dialog = BindConflictTipDialog.create(
                getActivity(),
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        LoginEventReporter.sendBindingConflictConfirmClick(userType);
                        forceRebind(position);
                    }

                    @Override
                    public void onCancel() {
                        LoginEventReporter.sendBindingConflictCancelClick(userType);
                        if (getActivity() instanceof AccountManagementActivity) {
                            ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                        }
                        // Cancelling reports failure with -1014, the server code that opened this
                        // dialog from authorizeMultiBind.
                        LoginEventReporter.sendBindingBindResult(false, userType, -1014, msg, 1);
                    }
                }, msg);
        if (null != dialog && !dialog.isShowing()) {
            dialog.showLifecycleDialog();
            LoginEventReporter.sendBindingConflictShow(userType);
        }
    }

    /**
     * Performs a first bind in single-bind mode: third-party authorization, then a bind request
     * with flag 0 and user_type 1. The outcome is published on the view model's bind LiveData
     * instead of through a LoginStatusEvent. The bounds check guards against a stale position.
     */
    private void authorizeLoginBind(View view, int position) {
        // Taken before authorization starts, so the duration reported to LoginMonitor includes the
        // third-party authorization as well as the server request.
        long startTime = System.currentTimeMillis();

        if (accountItems == null || accountItems.isEmpty() || accountItems.size() <= position) {
            GLog.d("gsdk_bind", "authorizeLogin -> single bind with ui fail, mDatas info error, mDatas:%s, position:%s", accountItems, position);
            return;
        }
        LoginType loginType = accountItems.get(position).loginType;
        int userType = LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform());
        loginType.onClickActionForBind(userInfo, getActivity(), new LoginType.Callback() {
            @Override
            public void onSuccess(UserInfoResponse authResponse) {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // Builds the request from the current account, e.g. for a row whose platform maps
                // to user type 7: bind_type 7, flag 0, user_type 1, plus user_id and token.
                HashMap<String, Object> params = buildBindParams(0, LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform()), 1);
                viewModel.startBind(params);
                // Observes with the fragment as lifecycle owner, so results only arrive while the
                // fragment is active. The observer removes itself after SUCCESS or ERROR, while
                // any other status keeps it attached.
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(Resource<UserInfoResponse> userInfoResponseResource) {
                        if (userInfoResponseResource != null) {
                            switch (userInfoResponseResource.status) {
                                case SUCCESS:
                                    UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                                    if (userInfoResponse != null && userInfoResponse.isSuccess()) {
                                        long endTime = System.currentTimeMillis();
                                        // Marks the row bound and records it as the single bound
                                        // position, both in the field and in the binder, before
                                        // refreshing that one row.
                                        accountItems.get(position).isBind = true;
                                        bindPosition = position;
                                        loginTypeViewBinder.setBindPosition(bindPosition);
                                        adapter.notifyItemChanged(position);

                                        // The bind response's data gets the ttUserId from the
                                        // authorization response before the account is saved, so
                                        // the stored record carries the third-party user id.
                                        userInfoResponse.data.ttUserId = authResponse.data.ttUserId;
                                        LoginAccountStore store = new LoginAccountStore();
                                        store.saveLoginAccount(userInfoResponse.data);

                                        LoginEventReporter.sendBindingBindResult(true, userType, 0, "", 1);
                                        viewModel.getBindLiveData().setValue(userInfoResponse);

                                        if (userInfoResponse != null && userInfoResponse.data != null) {
                                            LoginMonitor.authBindSuccessMonitor(userInfoResponse.data.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true, endTime - startTime);
                                        } else {
                                            LoginMonitor.authBindSuccessMonitor(-1L, LoginPlatformUtils.getPlatformNameByUserType(userType), true, endTime - startTime);
                                        }
                                    } else {
                                        // On a failed bind, a fresh response carrying only the
                                        // code and message is published. If the server returned no
                                        // body at all, an empty UserInfoResponse is published and
                                        // nothing is reported or monitored.
                                        UserInfoResponse userInfoResp = new UserInfoResponse();
                                        if (userInfoResponse != null) {
                                            userInfoResp.code = userInfoResponse.code;
                                            userInfoResp.message = userInfoResponse.message;
                                            LoginEventReporter.sendBindingBindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                        }
                                        viewModel.getBindLiveData().setValue(userInfoResp);
                                        if (userInfoResponse != null) {
                                            LoginMonitor.authBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", (userInfo != null ? userInfo.userId : -1L), LoginPlatformUtils.getPlatformNameByUserType(userType), true);
                                        }
                                        signOutGoogleIfNeeded();
                                    }
                                    viewModel.getBindData().removeObserver(this);
                                    break;
                                // A transport error is reported with code -3000, and the canned
                                // network-failure response is published to listeners.
                                case ERROR:
                                    signOutGoogleIfNeeded();
                                    LoginEventReporter.sendBindingBindResult(false, userType, -3000, userInfoResponseResource.message, 1);
                                    viewModel.getBindLiveData().setValue(AuthResults.failWithNetWorkError());
                                    if (userInfoResponseResource != null && userInfo != null) {
                                        LoginMonitor.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true);
                                    }
                                    viewModel.getBindData().removeObserver(this);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String originErrCode) {
                UserInfoResponse userInfoResponse = AuthResults.authTriFailure(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().
                        getString(R.string.gsdk_account_authorization_failure));
                LoginEventReporter.sendBindingBindResult(false, userType, errorCode, errorMsg, 1);
                viewModel.getBindLiveData().setValue(userInfoResponse);
                signOutGoogleIfNeeded();
            }
        });
    }

    /**
     * Performs a bind in multi-bind mode, where several platforms can be bound at once, so
     * bindPosition is not touched. The outcome goes out as a LoginStatusEvent with bind status 1.
     * A -1014 conflict is handed to showBindConflictDialog instead.
     */
    private void authorizeMultiBind(View view, int position) {
        GLog.d("gsdk_bind", "authorizeBind()");
        long startTime = System.currentTimeMillis();
        if (accountItems == null || accountItems.isEmpty() || accountItems.size() <= position) {
            GLog.d("gsdk_bind", "authorizeBind -> multi bind with ui fail, mDatas info error, mDatas:%s, position:%s", accountItems, position);
            return;
        }
        LoginType loginType = accountItems.get(position).loginType;
        int userType = LoginPlatformUtils.getUserType(loginType.getPlatform());
        // For user type 5, the Google session is signed out before authorization, which is the
        // same step forceRebind takes.
        if (userType == 5) {
            signOutGoogleIfNeeded();
        }
        loginType.onClickActionForBind(userInfo, getActivity(), new LoginType.Callback() {
            @Override
            public void onSuccess(UserInfoResponse authResponse) {
                if (viewModel == null) {
                    GLog.d("gsdk_bind", "authorizeBind -> accountManagementViewModel is null, so return");
                    return;
                }
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // Unlike the single-bind paths, the account's own userType is sent as user_type
                // here, with flag 0.
                HashMap<String, Object> params = buildBindParams(0, userType, userInfo.userType);
                viewModel.startBind(params);
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(Resource<UserInfoResponse> userInfoResponseResource) {
                        if (userInfoResponseResource != null) {
                            GSDKError gsdkError;
                            switch (userInfoResponseResource.status) {
                                case SUCCESS:
                                    UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                                    // A SUCCESS status without a body returns with the observer
                                    // still registered, so a later value on getBindData still
                                    // reaches this callback.
                                    if (userInfoResponse == null) {
                                        GLog.d("gsdk_bind", "authorizeBind -> userInfoResponse is null, so return");
                                        return;
                                    }
                                    if (getActivity() instanceof IProgressDialog) {
                                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                                    }
                                    // On success, the row is marked bound, the account is saved
                                    // with the ttUserId from authorization, and the host
                                    // activity's current user data is replaced by the response.
                                    if (userInfoResponse.isSuccess()) {
                                        long endTime = System.currentTimeMillis();
                                        accountItems.get(position).isBind = true;
                                        adapter.notifyItemChanged(position);
                                        userInfoResponse.data.ttUserId = authResponse.data.ttUserId;
                                        LoginAccountStore store = new LoginAccountStore();
                                        store.saveLoginAccount(userInfoResponse.data);
                                        if (getActivity() instanceof AccountManagementActivity) {
                                            ((AccountManagementActivity) getActivity()).mCurrentUserInfoData = userInfoResponse.data;
                                        }

                                        LoginEventReporter.sendBindingBindResult(true, userType, 0, "", 1);
                                        if (userInfo != null) {
                                            LoginMonitor.authBindSuccessMonitor(userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true, endTime - startTime);
                                        }
                                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_success));
                                        // The success error object carries the server's code and
                                        // message as they are; postLoginStatusEvent treats code 0
                                        // with non-null data as the success case.
                                        gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                                        GLog.d("gsdk_bind", "authorizeBind -> bind success");
                                    } else {
                                        signOutGoogleIfNeeded();
                                        // Code -1014 leaves reporting and failure handling to the
                                        // conflict dialog. The observer is removed here because
                                        // the success-and-failure tail below is skipped by the
                                        // return.
                                        if (userInfoResponse.code == -1014) {
                                            showBindConflictDialog(position, userInfoResponse.message);
                                            viewModel.getBindData().removeObserver(this);
                                            return;
                                        }
                                        if (getActivity() instanceof AccountManagementActivity) {
                                            ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                                        }
                                        LoginEventReporter.sendBindingBindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                        if (userInfo != null) {
                                            LoginMonitor.authBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true);
                                        }
                                        ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResponse.message);
                                        // Failure errors pair the public code from
                                        // ServerErrorCodeMapping with the raw server code and
                                        // message, so listeners see both.
                                        gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                                        GLog.d("gsdk_bind", "authorizeBind -> bind fail, code:%s, message:%s", userInfoResponse.code, userInfoResponse.message);
                                    }
                                    postLoginStatusEvent(userInfoResponse, gsdkError, userType, 1);
                                    viewModel.getBindData().removeObserver(this);
                                    break;
                                case ERROR:
                                    signOutGoogleIfNeeded();
                                    if (getActivity() instanceof IProgressDialog) {
                                        ((IProgressDialog) getActivity()).dismissLoadingDialog();
                                    }
                                    if (getActivity() instanceof AccountManagementActivity) {
                                        ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                                    }
                                    LoginEventReporter.sendBindingBindResult(false, userType, -3000, userInfoResponseResource.message, 1);
                                    if (userInfo != null) {
                                        LoginMonitor.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true);
                                    }
                                    GLog.d("gsdk_bind", "authorizeBind -> bind fail, message:%s, loginId:", userInfoResponseResource.message, userInfoResponseResource.logId);
                                    String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                                    ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), message);
                                    // Network failures always use public code -103001 paired with
                                    // raw code -3000 and the localized network-error text.
                                    gsdkError = new GSDKError(-103001, message, -3000, message);
                                    postLoginStatusEvent(AuthResults.failWithNetWorkError(), gsdkError, userType, 1);
                                    viewModel.getBindData().removeObserver(this);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String originErrCode) {
                String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_authorization_failure);
                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), message);
                LoginEventReporter.sendBindingBindResult(false, userType, errorCode, errorMsg, 1);
                GLog.d("gsdk_bind", "authorizeBind -> authorize fail, errorCode:%s, errorMsg:%s, originErrCode:%s", errorCode, errorMsg, originErrCode);
                int errCode = 0;
                String detailErrMsg = "";
                String errMsg = "";
                if (!TextUtils.isEmpty(originErrCode)) {
                    try {
                        JSONObject jsonObject = new JSONObject(originErrCode);
                        errCode = jsonObject.optInt("error", 0);
                        errMsg = jsonObject.optString("errorMsg", "");
                        int errCodeDetail = jsonObject.optInt("detailErrorCode", 0);
                        String errMsgDetail = jsonObject.optString("detailErrorMsg", "");
                        detailErrMsg = "code=" + errCodeDetail + "message=" + errMsgDetail;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The public code comes from SwitchErrorMapper applied to the parsed error value.
                // The user-facing message is the localized authorization-failure text, not the
                // parsed errorMsg.
                GSDKError gsdkError = new GSDKError(SwitchErrorMapper.getAuthLoginErrorGCode(errCode), message, errCode, errMsg, detailErrMsg);
                postLoginStatusEvent(AuthResults.authTriFailure(message), gsdkError, userType, 1);
            }
        });
    }

    /**
     * Sends an unbind for the platform of the given row using the account's user type and token.
     * The outcome goes out as a LoginStatusEvent with bind status 0. No third-party authorization
     * is needed, so the loading dialog is shown right away.
     */
    private void unbindAccount(int position) {
        if (accountItems == null || accountItems.isEmpty() || accountItems.size() <= position) {
            GLog.d("gsdk_bind", "unBind -> single unbind with ui fail, mDatas info error, mDatas:%s, position:%s", accountItems, position);
            return;
        }
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }
        long startTime = System.currentTimeMillis();
        LoginType loginType = accountItems.get(position).loginType;
        int userType = LoginPlatformUtils.getUserType(loginType.getPlatform());

        LoginEventReporter.unbindStart(userInfo, 1, loginType.getPlatform().getPlatformName());
        HashMap<String, Object> params = new HashMap<>();
        params.put("unbind_type", userType);
        params.put("user_type", userInfo.userType);
        params.put("token", userInfo.token);
        viewModel.startUnBind(params);
        viewModel.getUnBindData().observe(this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(Resource<UserInfoResponse> userInfoResponseResource) {
                if (userInfoResponseResource != null) {
                    GSDKError gsdkError;
                    switch (userInfoResponseResource.status) {
                        case SUCCESS:
                            UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                            // As in the bind paths, a SUCCESS status without a body returns with
                            // the observer still attached.
                            if (userInfoResponse == null) {
                                return;
                            }
                            if (getActivity() instanceof IProgressDialog) {
                                ((IProgressDialog) getActivity()).dismissLoadingDialog();
                            }
                            if (userInfoResponse.isSuccess()) {
                                long endTime = System.currentTimeMillis();
                                // When the server reports that a visitor account was unbound, the
                                // other stored visitors are deleted and this visitor's client UUID
                                // becomes the last-login visitor.
                                if (VisitorUtils.isUnbindVisitor(userInfoResponse.data)) {
                                    VisitorUtils.deleteOtherVisitor(userInfoResponse.data);
                                    VisitorUtils.setLastLoginVisitorClientUUID(userInfoResponse.data);
                                }
                                accountItems.get(position).isBind = false;
                                adapter.notifyItemChanged(position);
                                // The host activity first restores the current passport uid from
                                // the response. If the unbound platform was the account currently
                                // signed in, the activity handles the switch; otherwise the
                                // updated account is saved and becomes the activity's current user
                                // data. Without an AccountManagementActivity host, none of this
                                // runs.
                                if (getActivity() instanceof AccountManagementActivity) {
                                    AccountManagementActivity activity = (AccountManagementActivity) getActivity();
                                    activity.findBackCurrentPassportUid(userInfoResponse.data);
                                    if (activity.isUnBindCurrentAccount(userType, userInfoResponse.data)) {
                                        activity.unbindCurrentProcess(userInfoResponse.data);
                                    } else {
                                        LoginAccountStore store = new LoginAccountStore();
                                        store.saveLoginAccount(userInfoResponse.data);
                                        activity.mCurrentUserInfoData = userInfoResponse.data;
                                    }
                                }
                                LoginEventReporter.sendBindingUnbindResult(true, userType, 0, "", 1);
                                if (userInfo != null) {
                                    LoginMonitor.unBindSuccessMonitor(userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), endTime - startTime);
                                }

                                gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_unbind_success));
                            } else {
                                LoginEventReporter.sendBindingUnbindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                if (userInfo != null) {
                                    LoginMonitor.unBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType));
                                }

                                gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResponse.message);
                            }

                            // Bind status 0 marks this event as an unbind result, whereas the bind
                            // paths pass 1.
                            postLoginStatusEvent(userInfoResponse, gsdkError, userType, 0);
                            viewModel.getUnBindData().removeObserver(this);
                            break;
                        case ERROR:
                            if (getActivity() instanceof IProgressDialog) {
                                ((IProgressDialog) getActivity()).dismissLoadingDialog();
                            }
                            LoginEventReporter.sendBindingUnbindResult(false, userType, -3000, userInfoResponseResource.message, 1);
                            if (userInfo != null) {
                                LoginMonitor.unBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType));
                            }
                            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), message);
                            gsdkError = new GSDKError(-103001, message, -3000, message);
                            postLoginStatusEvent(AuthResults.failWithNetWorkError(), gsdkError, userType, 0);
                            viewModel.getUnBindData().removeObserver(this);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Replaces the single bound platform with the tapped one. It authorizes the new platform, then
     * sends a bind request with flag 1. The outcome is published on the bind LiveData, and the
     * monitor is told false for its fourth argument, where the other bind paths pass true.
     */
    private void changeBind(View view, int position) {
        long startTime = System.currentTimeMillis();

        if (accountItems == null || accountItems.isEmpty() || accountItems.size() <= position) {
            GLog.d("gsdk_bind", "changeBind -> single bind with ui fail, mDatas info error, mDatas:%s, position:%s", accountItems, position);
            return;
        }
        LoginType loginType = accountItems.get(position).loginType;
        int userType = LoginPlatformUtils.getUserType(loginType.getPlatform());
        loginType.onClickActionForBind(userInfo, getActivity(), new LoginType.Callback() {
            @Override
            public void onSuccess(UserInfoResponse authResponse) {
                if (getActivity() instanceof IProgressDialog) {
                    ((IProgressDialog) getActivity()).showLoading();
                }
                // Same request layout as the first bind, except flag is 1.
                HashMap<String, Object> params = buildBindParams(1, LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform()), 1);
                viewModel.startBind(params);
                viewModel.getBindData().observe(AccountManagementFragment.this, new Observer<Resource<UserInfoResponse>>() {
                    @Override
                    public void onChanged(Resource<UserInfoResponse> userInfoResponseResource) {
                        // Recomputed from the row on each callback; it gives the same user type as
                        // userType for the same position.
                        int bindingType = LoginPlatformUtils.getUserType(accountItems.get(position).loginType.getPlatform());
                        if (userInfoResponseResource != null) {
                            switch (userInfoResponseResource.status) {
                                case SUCCESS:
                                    UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                                    // The whole success or failure handling is skipped when the
                                    // body is missing or the fragment has lost its context, but
                                    // the observer is still removed below.
                                    if (userInfoResponse != null && getContext() != null) {
                                        if (userInfoResponse.isSuccess()) {
                                            long endTime = System.currentTimeMillis();
                                            // The previously bound row is cleared before the new
                                            // one is set and bindPosition moves, so exactly one
                                            // row stays marked in single-bind mode.
                                            accountItems.get(bindPosition).isBind = false;
                                            adapter.notifyItemChanged(bindPosition);
                                            accountItems.get(position).isBind = true;
                                            adapter.notifyItemChanged(position);
                                            bindPosition = position;
                                            loginTypeViewBinder.setBindPosition(bindPosition);
                                            userInfoResponse.data.ttUserId = authResponse.data.ttUserId;
                                            LoginAccountStore store = new LoginAccountStore();
                                            store.saveLoginAccount(userInfoResponse.data);

                                            LoginEventReporter.sendBindingBindResult(true, userType, 0, "", 1);
                                            // Looks up the view model again through the context,
                                            // which requires the host to be an
                                            // AccountManagementActivity for the cast to succeed.
                                            ViewModelProviders.of(((AccountManagementActivity) getContext())).get(AccountManagementViewModel.class)
                                                    .getBindLiveData().setValue(userInfoResponse);
                                            LoginMonitor.authBindSuccessMonitor(userInfo != null ? userInfo.userId : -1L, LoginPlatformUtils.getPlatformNameByUserType(bindingType), false, endTime - startTime);
                                        } else {
                                            signOutGoogleIfNeeded();
                                            LoginEventReporter.sendBindingBindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                            viewModel.getBindLiveData().setValue(userInfoResponse);
                                            LoginMonitor.authBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo != null ? userInfo.userId : -1L, LoginPlatformUtils.getPlatformNameByUserType(bindingType), false);
                                        }
                                    }
                                    viewModel.getBindData().removeObserver(this);
                                    break;
                                case ERROR:
                                    signOutGoogleIfNeeded();
                                    LoginEventReporter.sendBindingBindResult(false, userType, -3000, userInfoResponseResource.message, 1);
                                    viewModel.getBindLiveData().setValue(AuthResults.failWithNetWorkError());
                                    if (userInfoResponseResource != null) {
                                        LoginMonitor.authBindFailMonitor(-3000, userInfoResponseResource.message, "bsdk_fail", userInfo != null ? userInfo.userId : -1L, LoginPlatformUtils.getPlatformNameByUserType(bindingType), false);
                                    }
                                    viewModel.getBindData().removeObserver(this);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String originErrCode) {
                UserInfoResponse userInfoResponse = AuthResults.authTriFailure(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().
                        getString(R.string.gsdk_account_authorization_failure));
                LoginEventReporter.sendBindingBindResult(false, userType, errorCode, errorMsg, 1);
                viewModel.getBindLiveData().setValue(userInfoResponse);
                signOutGoogleIfNeeded();
            }
        });


    }

    /**
     * Retries a bind with force 1 after the user confirms the -1014 conflict dialog. flag is 1
     * when the account's isBound is true and 0 otherwise. The outcome goes out as a
     * LoginStatusEvent with bind status 1.
     */
    public void forceRebind(int position) {
        if (accountItems == null || accountItems.isEmpty() || accountItems.size() <= position) {
            GLog.d("gsdk_bind", "forceRebind -> multi force bind with ui fail, mDatas info error, "
                    + "mDatas:%s, position:%s", accountItems, position);
            return;
        }
        if (getActivity() instanceof IProgressDialog) {
            ((IProgressDialog) getActivity()).showLoading();
        }
        long startTime = System.currentTimeMillis();
        LoginType loginType = accountItems.get(position).loginType;
        int userType = LoginPlatformUtils.getUserType(loginType.getPlatform());

        // Records the forced-bind start with the account, the value 1 and the platform's name
        // before the request is sent.
        LoginEventReporter.startForciblyBind(userInfo, 1, loginType.getPlatform().getPlatformName());

        HashMap<String, Object> params = new HashMap<>();
        params.put("flag", userInfo.isBound ? 1 : 0);
        params.put("bind_type", userType);
        params.put("force", 1);
        params.put("user_type", userInfo.userType);
        params.put("user_id", userInfo.userId);
        params.put("token", userInfo.token);

        // User type 5 is the code that addSingleBindItems maps to Gmail. The Google session is
        // signed out before the request, which is the same step authorizeMultiBind takes before
        // authorization.
        if (userType == 5) {
            signOutGoogleIfNeeded();
        }

        viewModel.startForceReBind(params);
        // Observed with the fragment as owner. As in the other paths, the observer leaves after
        // SUCCESS or ERROR and stays for any other status.
        viewModel.getForceRebindData().observe(this, new Observer<Resource<UserInfoResponse>>() {
            @Override
            public void onChanged(Resource<UserInfoResponse> userInfoResponseResource) {
                if (userInfoResponseResource != null) {
                    GSDKError gsdkError;
                    switch (userInfoResponseResource.status) {
                        case SUCCESS:
                            UserInfoResponse userInfoResponse = userInfoResponseResource.data;
                            if (userInfoResponse == null) {
                                return;
                            }
                            if (getActivity() instanceof IProgressDialog) {
                                ((IProgressDialog) getActivity()).dismissLoadingDialog();
                            }
                            if (userInfoResponse.isSuccess()) {
                                long endTime = System.currentTimeMillis();
                                accountItems.get(position).isBind = true;
                                adapter.notifyItemChanged(position);

                                // The ttUserId comes from the host activity's lookup for the
                                // forced-bind platform rather than from an authorization response.
                                // Without an AccountManagementActivity host, it stays as the
                                // server returned it.
                                if (getActivity() instanceof AccountManagementActivity) {
                                    AccountManagementActivity activity = (AccountManagementActivity) getActivity();
                                    userInfoResponse.data.ttUserId
                                            = activity.findPuidForforceReind(userType, userInfoResponse.data);
                                    activity.mCurrentUserInfoData = userInfoResponse.data;
                                }

                                LoginAccountStore store = new LoginAccountStore();
                                store.saveLoginAccount(userInfoResponse.data);
                                LoginEventReporter.sendBindingBindResult(true, userType, 0, "", 1);
                                if (userInfo != null) {
                                    LoginMonitor.authBindSuccessMonitor(userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true, endTime - startTime);
                                }

                                gsdkError = new GSDKError(userInfoResponse.code, userInfoResponse.message);
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_bind_success));
                            } else {
                                // A failed forced bind signs out of Google, runs the activity's
                                // bind-failure handling, reports the failure and shows the server
                                // message.
                                signOutGoogleIfNeeded();
                                if (getActivity() instanceof AccountManagementActivity) {
                                    ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                                }
                                LoginEventReporter.sendBindingBindResult(false, userType, userInfoResponse.code, userInfoResponse.message, 1);
                                if (userInfo != null) {
                                    LoginMonitor.authBindFailMonitor(userInfoResponse.code, userInfoResponse.message, "bsdk_fail", userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true);
                                }

                                gsdkError = new GSDKError(ServerErrorCodeMapping.convertServerErrorCode(userInfoResponse.code), userInfoResponse.message, userInfoResponse.code, userInfoResponse.message);
                                ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), userInfoResponse.message);
                            }

                            postLoginStatusEvent(userInfoResponse, gsdkError, userType, 1);
                            viewModel.getForceRebindData().removeObserver(this);
                            break;
                        case ERROR:
                            signOutGoogleIfNeeded();
                            if (getActivity() instanceof IProgressDialog) {
                                ((IProgressDialog) getActivity()).dismissLoadingDialog();
                            }
                            if (getActivity() instanceof AccountManagementActivity) {
                                ((AccountManagementActivity) getActivity()).bindFailProcess(userInfo);
                            }
                            LoginEventReporter.sendBindingBindResult(false, userType, -3000, userInfoResponseResource.message, 1);
                            if (userInfo != null) {
                                LoginMonitor.authBindFailMonitor(-3000,
                                        userInfoResponseResource.message, "bsdk_fail",
                                        userInfo.userId, LoginPlatformUtils.getPlatformNameByUserType(userType), true);
                            }

                            String message = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getResources().getString(R.string.gsdk_account_network_error);
                            ToastUtils.showToast(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext(), message);
                            gsdkError = new GSDKError(-103001, message, -3000, message);
                            postLoginStatusEvent(AuthResults.failWithNetWorkError(), gsdkError, userType, 1);
                            viewModel.getForceRebindData().removeObserver(this);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Acts only when the SDK config exists and its channel op equals bsdkintl, and then only if a
     * GoogleAuthService is registered. The bind paths call it on failure, and before authorization
     * or request for user type 5.
     */
    private void signOutGoogleIfNeeded() {
        if (ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null
                && ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp().equals("bsdkintl")) {
            GoogleAuthService service = ServiceLocator.getService(GoogleAuthService.class);
            if (service != null) {
                service.googleSignOut();
            }
        }
    }

    /**
     * bindFlag goes out as flag and condition as user_type. With a null userInfo, the map is
     * returned empty and the request is sent without any of these keys.
     */
    private HashMap<String, Object> buildBindParams(int bindFlag, int userType, int
            condition) {
        HashMap<String, Object> params = new HashMap<>();
        if (userInfo != null) {
            params.put("bind_type", userType);
            params.put("flag", bindFlag);
            params.put("user_type", condition);
            params.put("user_id", userInfo.userId);
            params.put("token", userInfo.token);
        }
        return params;
    }

    /**
     * Only the close image is wired to this listener; tapping it finishes the host activity, and
     * does nothing if the fragment is detached.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Reports the card close before the superclass teardown, pairing with the show report from
        // onViewCreated.
        LoginEventReporter.sendBindingManageCardClose();
        super.onDestroy();
    }

    /**
     * 发送携带绑定/解绑结果的登录状态事件
     */
    static void postLoginStatusEvent(UserInfoResponse userInfoResponse,
                                      GSDKError gsdkError, int bindType, int bindStatus) {
        // The error object is attached as given, so listeners receive both the result data and the
        // code pair chosen by the caller.
        TTUserInfoResult resultInfo = new TTUserInfoResult();
        resultInfo.gsdkError = gsdkError;
        // Success needs code 0 and non-null data. The data is adapted into a TTUserInfo, stamped
        // with bind type and status, and stored as the holder's global user. The event then
        // carries the holder's copy, so later readers of TTUserInfoHolder see the same state.
        if (userInfoResponse.code == 0 && userInfoResponse.data != null) {
            TTUserInfo oldTTUserInfo = TTUserInfoHolder.getInstance().adapt(userInfoResponse.data);
            oldTTUserInfo.setBindType(bindType);
            oldTTUserInfo.setBindStatus(bindStatus);
            TTUserInfoHolder.getInstance().setTTUserInfo(oldTTUserInfo);
            resultInfo.data = TTUserInfoHolder.getInstance().getTTUserInfo();
        } else {
            // On failure, a new TTUserInfo holds only the bind type and status and is not written
            // to the holder. The conflicting user id is copied when the response carries data, as
            // for a -1014 conflict.
            TTUserInfo oldTTUserInfo = new TTUserInfo();
            oldTTUserInfo.setBindType(bindType);
            oldTTUserInfo.setBindStatus(bindStatus);
            if (userInfoResponse.data != null) {
                oldTTUserInfo.setConflictUserId(userInfoResponse.data.conflictUserId);
            }
            resultInfo.data = oldTTUserInfo;
        }
        // Posts the result as a LoginStatusEvent of kind 3 on the default EventBus, where
        // subscribers registered for that event type receive it.
        LoginStatusEvent event = new LoginStatusEvent(resultInfo, 3);
        EventBus.getDefault().post(event);
    }
}
