/*
 * Static entry point that forwards the context and text to ToastUtils.showToast.
 */
package gsdk.library.tt_sdk_account_impl;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.utils.ToastUtils;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
