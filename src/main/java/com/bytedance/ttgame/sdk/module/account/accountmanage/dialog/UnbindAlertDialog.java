/*
 * Builds a single-button notice whose OK button calls the OnKnownListener.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.ttgame.module.account.impl.R;

/** Tells that the account's only platform cannot be unbound. */
public class UnbindAlertDialog extends LifecycleDialog {
    public interface OnKnownListener {
        void onKnown();
    }

    private UnbindAlertDialog(FragmentActivity activity, OnKnownListener listener) {
        // A zero cancel id with a null Runnable makes LifecycleDialog skip the negative button.
        super(activity, activity.getString(R.string.gsdk_account_unbind_refused), R.string.gsdk_account_ok, listener::onKnown, 0, null);
    }

    public static UnbindAlertDialog create(FragmentActivity activity, OnKnownListener listener) {
        // Returns null when the activity is null or finishing.
        return usable(activity) ? new UnbindAlertDialog(activity, listener) : null;
    }
}
