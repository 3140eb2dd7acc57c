/*
 * Binds an email address to the current account in two steps: the user asks for a verification
 * code for the typed address, then submits that code. Clicks go to onClick, which starts requests
 * on a MailboxViewModel; its two LiveData results come back through handleSendCodeResult and
 * handleAssociateResult. Those handlers show toasts, start the resend countdown, update the cached
 * user info and report each start, success and failure to a MailboxMonitor. Text watchers keep the
 * send and confirm controls in step with the two inputs. Views are bound in onViewCreated, and the
 * view model, watchers and monitor in the later onActivityCreated, so the watchers always find the
 * views already set.
 */
package com.bytedance.ttgame.sdk.module.account.mailbox;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.Resource;
import com.bytedance.ttgame.module.account.impl.R;
import com.bytedance.ttgame.sdk.module.account.api.TTUserInfo;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;
import com.bytedance.ttgame.sdk.module.ui.IProgressDialog;

import gsdk.library.tt_sdk_account_impl.MailboxMonitor;
import gsdk.library.tt_sdk_account_impl.MailboxRepository;
import gsdk.library.tt_sdk_account_impl.SendCodeCountDownTimer;
import gsdk.library.tt_sdk_account_impl.MailboxViewModel;
import gsdk.library.tt_sdk_account_impl.ViewModelFactoryProvider;
import gsdk.library.tt_sdk_account_impl.ToastHelper;
import gsdk.library.tt_sdk_account_impl.TTUserInfoHolder;

public class AssociatedMailboxFragment extends Fragment implements View.OnClickListener {

    private EditText emailInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private ImageView clearEmailButton;
    private ImageView clearCodeButton;
    private Button confirmButton;
    private MailboxViewModel mailboxViewModel;
    /**
     * Taken from the "source" argument. When it is empty or null, the back button is hidden and no
     * jump to the user center happens after a successful bind.
     */
    private String source;
    /**
     * Holds the address captured when a code is requested, or at confirm if none was captured. Its
     * masked form is later written into the cached user info.
     */
    private String email;
    /**
     * Null until the first successful send, after which it holds the latest countdown. onDestroy
     * cancels it.
     */
    private SendCodeCountDownTimer sendCodeCountDown;
    private ImageView backButton;
    private ImageView closeButton;
    /**
     * Snapshot of the holder's user info, read once in onViewCreated. Monitor calls use user id -1
     * when it is null.
     */
    private TTUserInfo userInfo;
    private MailboxMonitor monitor;

    public AssociatedMailboxFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key yields an empty string. With no arguments at all the field stays null,
            // which TextUtils.isEmpty also treats as empty.
            source = getArguments().getString("source", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_associated_mailbox, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailInput = view.findViewById(R.id.et_email);
        codeInput = view.findViewById(R.id.et_code);
        sendCodeView = view.findViewById(R.id.send_code);
        clearEmailButton = view.findViewById(R.id.img_clear_email);
        clearCodeButton = view.findViewById(R.id.img_clear_code);
        confirmButton = view.findViewById(R.id.btn_ok);
        backButton = view.findViewById(R.id.img_back);

        if (TextUtils.isEmpty(source)) {
            backButton.setVisibility(View.GONE);
        }

        clearEmailButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Snapshot taken once. handleAssociateResult rereads the holder instead, so it updates the
        // live object.
        userInfo = TTUserInfoHolder.getInstance().getTTUserInfo();

        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is scoped to this fragment, and the factory receives a new repository.
        // Both observers use the fragment as lifecycle owner.
        mailboxViewModel = ViewModelProviders.of(this, ViewModelFactoryProvider.getInstance(new MailboxRepository())).get(MailboxViewModel.class);
        mailboxViewModel.sendEmailCodeResult().observe(this, resource -> {
            handleSendCodeResult(resource);
        });

        mailboxViewModel.bindEmailResult().observe(this, resource -> {
            handleAssociateResult(resource);
        });

        // The watchers are attached here rather than in onViewCreated; the views they touch were
        // already looked up there.
        bindInputWatchers();

        monitor = new MailboxMonitor();
    }

    /**
     * A send counts as successful only when the status is SUCCESS and the response code is 0; that
     * case starts the countdown on the send view. A nonzero code toasts the server message, and an
     * ERROR status toasts the network string. Both failures are reported with the user id or -1,
     * and transport errors use -3000 as the code. A null response under SUCCESS, or any other
     * status, does nothing.
     */
    private void handleSendCodeResult(Resource<UserInfoResponse> resource) {
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                UserInfoResponse response = resource.data;
                if (response != null) {
                    if (response.code == 0) {

                        if (this.userInfo != null) {
                            monitor.sendCodeSuccessMonitor(this.userInfo.getUserId());
                        }

                        // Passed 60000 ms and 1000 ms, that is, 60 seconds in one-second steps.
                        sendCodeCountDown = new SendCodeCountDownTimer(sendCodeView, 60000L, 1000L);
                        sendCodeCountDown.start();
                    } else {
                        // Toasts use the application context from the main service, not the
                        // fragment's own context.
                        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        Context context = service.getAppContext();
                        ToastHelper.showToast(context, response.message);

                        if (this.userInfo != null) {
                            monitor.sendCodeFailMonitor(this.userInfo.getUserId(), response.code, response.message);
                        } else {
                            monitor.sendCodeFailMonitor(-1L, response.code, response.message);
                        }
                    }
                }
                break;
            case ERROR:
                showNetworkError();

                if (this.userInfo != null) {
                    monitor.sendCodeFailMonitor(this.userInfo.getUserId(), -3000, resource.message);
                } else {
                    monitor.sendCodeFailMonitor(-1L, -3000, resource.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The loading dialog is dismissed before anything else, so it also closes on a null resource;
     * this requires the host activity to implement IProgressDialog. On code 0 the fragment first
     * navigates to the user center when it has a source. It then writes the masked address into
     * the holder's current user info and reports success. Failures are handled the same way as in
     * handleSendCodeResult.
     */
    private void handleAssociateResult(Resource<UserInfoResponse> resource) {
        IProgressDialog progressDialog = (IProgressDialog) getActivity();
        progressDialog.dismissLoadingDialog();

        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case SUCCESS:
                UserInfoResponse response = resource.data;
                if (response != null) {
                    if (response.code == 0) {
                        if (!TextUtils.isEmpty(source)) {
                            navigateToUserCenter();
                        }
                        TTUserInfo ttUserInfo = TTUserInfoHolder.getInstance().getTTUserInfo();

                        if (ttUserInfo != null) {
                            // Stores only the masked form from replaceUserName, never the raw
                            // address.
                            ttUserInfo.setEmail(replaceUserName(email));
                        }

                        if (ttUserInfo != null) {
                            monitor.associateEmailSuccessMonitor(ttUserInfo.getUserId());
                        }
                    } else {
                        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
                        Context context = service.getAppContext();
                        ToastHelper.showToast(context, response.message);

                        if (this.userInfo != null) {
                            monitor.associateEmailFailMonitor(this.userInfo.getUserId(), response.code, response.message);
                        } else {
                            monitor.associateEmailFailMonitor(-1L, response.code, response.message);
                        }
                    }
                }
                break;
            case ERROR:
                showNetworkError();

                if (this.userInfo != null) {
                    monitor.associateEmailFailMonitor(this.userInfo.getUserId(), -3000, resource.message);
                } else {
                    monitor.associateEmailFailMonitor(-1L, -3000, resource.message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The confirm button is enabled once both inputs have text and is disabled as soon as either
     * one is emptied. The email input alone decides whether the send view is clickable. Each
     * watcher checks the other field's trimmed text: for example, typing into the code field while
     * the email field holds "a" enables confirm.
     */
    private void bindInputWatchers() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With an empty address, no code can be requested and nothing can be confirmed.
                if (s.length() == 0) {
                    sendCodeView.setClickable(false);
                    confirmButton.setEnabled(false);
                    clearEmailButton.setVisibility(View.GONE);
                } else {
                    sendCodeView.setClickable(true);
                    clearEmailButton.setVisibility(View.VISIBLE);
                    String code = codeInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        confirmButton.setEnabled(true);
                    }
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    confirmButton.setEnabled(false);
                    clearCodeButton.setVisibility(View.GONE);
                } else {
                    clearCodeButton.setVisibility(View.VISIBLE);
                    String email = emailInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(email)) {
                        confirmButton.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Dispatches on the view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_clear_email) {
            emailInput.setText("");
        } else if (view.getId() == R.id.img_clear_code) {
            codeInput.setText("");
        } else if (view.getId() == R.id.send_code) {
            // Captured here so the later bind result masks the same address the code was sent to.
            email = emailInput.getText().toString().trim();
            if (!TextUtils.isEmpty(email)) {
                monitor.startSendCode();
                mailboxViewModel.startSendEmailCode(email);
            }
        } else if (view.getId() == R.id.img_back) {
            //点击返回不做操作，直接关闭当前页面,打开上一个页面
            NavController navController = Navigation.findNavController(view);
            navController.navigateUp();
        } else if (view.getId() == R.id.btn_ok) {

            // Keeps the address captured at send time. The field is read only when no code was
            // requested earlier.
            if (TextUtils.isEmpty(email)) {
                email = emailInput.getText().toString().trim();
            }

            String code = codeInput.getText().toString().trim();
            // An empty code starts nothing, so no loading dialog is shown without a result to
            // dismiss it.
            if (!TextUtils.isEmpty(code)) {
                monitor.startAssociateEmail();

                // The loading dialog is shown only for a live host that implements
                // IProgressDialog; handleAssociateResult dismisses it.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (getActivity() instanceof IProgressDialog) {
                        ((IProgressDialog) getActivity()).showLoading();
                    }
                }

                mailboxViewModel.startBindEmail(code);
            }
        } else if (view.getId() == R.id.img_close) {
            // Closes the whole host activity, not just this screen.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Looks up the localized network error string and shows it as a toast using the application
     * context.
     */
    private void showNetworkError() {
        IMainInternalService service = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        String message = service.getAppContext().getResources().getString(R.string.gsdk_account_network_error);
        Context context = ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext();
        ToastHelper.showToast(context, message);
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown stops it from updating the send view once the fragment is gone.
        // If the activity is still alive, a loading dialog left by a pending bind is dismissed as
        // well.
        super.onDestroy();

        if (sendCodeCountDown != null) {
            sendCodeCountDown.cancel();
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            IProgressDialog progressDialog = (IProgressDialog) getActivity();
            progressDialog.dismissLoadingDialog();
        }
    }

    /**
     * Clears the entire fragment back stack, then navigates to the user center with popUpTo set
     * inclusive, so an earlier user center entry is removed and a single new one ends up on top.
     * Any exception, such as a host view without a nav controller, is printed and swallowed.
     */
    private void navigateToUserCenter() {
        try {
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            NavOptions options = new NavOptions.Builder()
                    .setPopUpTo(R.id.user_center, true)
                    .build();
            if (getActivity() != null && !getActivity().isFinishing()) {
                NavController navController = Navigation.findNavController(getActivity().findViewById(R.id.my_nav_host_fragment));
                navController.navigate(R.id.user_center, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most the first three characters of the part before "@", adds "***", then keeps "@"
     * and everything after it. For example, a local part of abcde becomes abc***, and ab becomes
     * ab***. A name without "@" gives an empty string, and a null name throws.
     */
    public String replaceUserName(String name) {
        String userName = "";
        if (name.indexOf("@") >= 0) {
            userName = name.substring(0, name.indexOf("@"));
            if (userName.length() < 3) {
                return userName + "***" + name.substring(name.indexOf("@"));
            } else {
                return userName.substring(0, 3) + "***" + name.substring(name.indexOf("@"));
            }
        }
        return "";
    }
}
