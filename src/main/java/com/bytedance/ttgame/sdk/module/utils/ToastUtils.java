/*
 * Shows short toasts; the caller must be on a thread with a Looper, as Toast requires.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
