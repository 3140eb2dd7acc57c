package gsdk.library.tt_sdk_account_impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.bytedance.ttgame.module.account.impl.R;

import org.json.JSONObject;

/**
 * The risk verification ("shark") the account server asks for. The verification service is not in
 * this build: a plain dialog stands in for it, Verify passing, Cancel a dismissal.
 */
public final class SharkProcessingDialogs {
    public static final int DISMISSED = 1000;

    public interface SharkProcessingCallback {
        void onSuccess();

        void onFail(int errorCode, JSONObject detail, SharkProcessingCallback retry);
    }

    private SharkProcessingDialogs() {
    }

    public static void showSharkProcessingDialog(Activity activity, int serverCode, final SharkProcessingCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onFail(-1, null, callback);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.gsdk_account_shark_dialog_message, serverCode))
                .setCancelable(false)
                .setPositiveButton(R.string.gsdk_account_shark_dialog_verify, (dialog, which) -> callback.onSuccess())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onFail(DISMISSED, null, callback))
                .show();
    }
}
