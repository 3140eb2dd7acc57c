package com.bytedance.ttgame.module.webview.api;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

/** The SDK's web view: commands that its pages call, and the web view shown last. */
public interface IWebViewService extends IModuleApi {
    void registerCommand(int level, Command command);

    void handleWebAsyncAction(Context context, int level, String action, Map<String, Object> params,
                              IWebAidlResultCallback callback);

    WeakReference<WebView> getWeakRefWebView();
}
