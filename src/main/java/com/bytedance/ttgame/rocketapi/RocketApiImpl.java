package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Takes the host activity's permission results into the SDK: each permission is logged with its
 * grant state.
 */
public class RocketApiImpl implements IRocketApi {
    private static final String TAG = "RocketApi";

    @Override
    public void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, "permission result " + requestCode + ": " + permissions[i] + (granted ? " granted" : " denied"));
        }
    }
}
