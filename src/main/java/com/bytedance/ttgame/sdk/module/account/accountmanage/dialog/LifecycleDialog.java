/*
 * Base of the account dialogs: a message, a positive button and an optional negative one, each
 * button running a Runnable. Subclasses are built through private constructors behind a create
 * method guarded by usable. showLifecycleDialog registers the dialog with the activity's lifecycle
 * before showing it, so destroying the activity dismisses it.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** A message with its buttons, dismissed when the activity is destroyed. */
public class LifecycleDialog extends AlertDialog implements LifecycleEventObserver {
    private final FragmentActivity activity;

    /**
     * The cancel resource id is read only when onCancel is non-null, so a zero id with a null
     * Runnable gives a single-button dialog.
     */
    LifecycleDialog(FragmentActivity activity, String message, int confirm, Runnable onConfirm, int cancel, Runnable onCancel) {
        super(activity);
        this.activity = activity;
        setMessage(message);
        setButton(BUTTON_POSITIVE, activity.getString(confirm), (dialog, which) -> onConfirm.run());
        if (onCancel != null) {
            setButton(BUTTON_NEGATIVE, activity.getString(cancel), (dialog, which) -> onCancel.run());
        }
    }

    static boolean usable(FragmentActivity activity) {
        return activity != null && !activity.isFinishing();
    }

    public void showLifecycleDialog() {
        // Call this rather than show(), so that the dialog follows the activity's lifecycle; the
        // observer is added before the dialog appears.
        activity.getLifecycle().addObserver(this);
        show();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            dismiss();
        }
    }
}
