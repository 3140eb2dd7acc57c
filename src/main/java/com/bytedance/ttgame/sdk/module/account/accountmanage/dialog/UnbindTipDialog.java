/*
 * Builds the confirm/cancel prompt shown before unbinding and forwards both buttons to a
 * ConfirmCallback.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.module.account.impl.R;

import gsdk.library.tt_sdk_account_impl.ConfirmCallback;

/** Asks before a platform is unbound. */
public class UnbindTipDialog extends LifecycleDialog {
    private UnbindTipDialog(FragmentActivity activity, ConfirmCallback callback) {
        // The message is a fixed string resource, and callback is dereferenced here, so it must be
        // non-null.
        super(activity, activity.getString(R.string.gsdk_account_unbind_tip), R.string.gsdk_account_confirm, callback::onConfirm,
                R.string.gsdk_account_cancel, callback::onCancel);
    }

    public static UnbindTipDialog create(FragmentActivity activity, ConfirmCallback callback) {
        // Returns null when the activity is null or finishing.
        return usable(activity) ? new UnbindTipDialog(activity, callback) : null;
    }
}
