/*
 * Receives the user's answer in a confirm dialog, with one method for confirm and one for cancel.
 */
package gsdk.library.tt_sdk_account_impl;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
