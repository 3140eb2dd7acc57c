/*
 * Receives a command's outcome by command name: a result value or an error.
 */
package com.bytedance.ttgame.module.webview.api.aidl;

import com.bytedance.ttgame.base.GSDKError;

public interface IWebAidlResultCallback {
    void onResult(String name, Object result);

    void onError(String name, GSDKError error);
}
