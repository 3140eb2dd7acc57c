/*
 * Builds a confirm/cancel dialog around the server's conflict message and routes both buttons to
 * the ConfirmCallback.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.module.account.impl.R;

import gsdk.library.tt_sdk_account_impl.ConfirmCallback;

/** Shows the server's bind conflict; confirm binds by force. */
public class BindConflictTipDialog extends LifecycleDialog {
    private BindConflictTipDialog(FragmentActivity activity, ConfirmCallback callback, String msg) {
        // The method references dereference callback here, so a null callback fails at
        // construction, not on click.
        super(activity, msg, R.string.gsdk_account_confirm, callback::onConfirm, R.string.gsdk_account_cancel, callback::onCancel);
    }

    public static BindConflictTipDialog create(FragmentActivity activity, ConfirmCallback callback, String msg) {
        // Returns null for a null or finishing activity, so the caller must check the result
        // before calling showLifecycleDialog.
        return usable(activity) ? new BindConflictTipDialog(activity, callback, msg) : null;
    }
}
