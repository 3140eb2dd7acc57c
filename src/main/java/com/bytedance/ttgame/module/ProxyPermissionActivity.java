/*
 * A screenless step that runs one permission request for a caller and answers through the given
 * ResultReceiver, keyed by permission name, then finishes. send drops the receiver after
 * answering, so onDestroy adds a refusal only when no answer went out yet.
 */
package com.bytedance.ttgame.module;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.Arrays;

/**
 * Asks for the permissions in the "permissions" extra and sends one int per permission to the
 * "result_receiver" extra with result code 10011: 0 granted, -1 denied, -2 denied for good.
 */
public class ProxyPermissionActivity extends Activity {
    private static final int RESULT_CODE = 10011;
    private String[] permissions;
    private ResultReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra("permissions");
        receiver = getIntent().getParcelableExtra("result_receiver");
        if (permissions == null || receiver == null) {
            finish();
        } else if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 no request is made. A fresh int array holds zeros, which equal
            // PERMISSION_GRANTED, so every permission reports as granted.
            send(new int[permissions.length]);
        } else {
            requestPermissions(permissions, RESULT_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        // Entries start at 0 (granted). The loop follows this activity's own permissions order and
        // treats missing grant entries as refused.
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A refusal for which a rationale may still be shown is -1; any other refusal is
                // -2.
                results[i] = shouldShowRequestPermissionRationale(permissions[i]) ? PackageManager.PERMISSION_DENIED : -2;
            }
        }
        send(results);
    }

    @Override
    protected void onDestroy() {
        // A receiver is still held here only when the activity closes before any answer. The
        // caller still hears back, with every permission marked -2.
        if (receiver != null) {
            int[] refused = new int[permissions.length];
            Arrays.fill(refused, -2);
            send(refused);
        }
        super.onDestroy();
    }

    private void send(int[] results) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < permissions.length; i++) {
            bundle.putInt(permissions[i], results[i]);
        }
        receiver.send(RESULT_CODE, bundle);
        receiver = null;
        finish();
    }
}
