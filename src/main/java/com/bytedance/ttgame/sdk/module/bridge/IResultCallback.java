/*
 * Callback that receives a result map on success or on failure.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import java.util.HashMap;

public interface IResultCallback {

    void onSuccess(HashMap map);

    void onFailed(HashMap map);
}
