/*
 * Builds the confirmation for a binding change from a format string filled with the old and new
 * platform names; confirm calls onChange and cancel calls onCancel.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.module.account.impl.R;

/** Asks before the bound platform is replaced by another. */
public class ChangeBindTipDialog extends LifecycleDialog {
    public interface ChangeBindCallback {
        void onChange();

        void onCancel();
    }

    private ChangeBindTipDialog(FragmentActivity activity, ChangeBindCallback callback, String fromType, String toType) {
        // fromType fills the first format argument and toType the second; the string resource
        // decides where each one appears.
        super(activity, activity.getString(R.string.gsdk_account_change_bind_tip, fromType, toType), R.string.gsdk_account_confirm,
                callback::onChange, R.string.gsdk_account_cancel, callback::onCancel);
    }

    public static ChangeBindTipDialog create(FragmentActivity activity, ChangeBindCallback callback, String fromType, String toType) {
        // Returns null for a null or finishing activity, so the caller must check the result
        // before showing it.
        return usable(activity) ? new ChangeBindTipDialog(activity, callback, fromType, toType) : null;
    }
}
