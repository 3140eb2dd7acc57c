/*
 * Runs the command named by each async action and passes the caller's callback through. It also
 * holds the last web view set, weakly.
 */
package com.bytedance.ttgame.module.webview;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.api.aidl.Command;
import com.bytedance.ttgame.module.webview.api.aidl.IWebAidlResultCallback;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Runs the pages' commands in this process; WebViewActivity tells it the web view it shows. */
public class WebViewService implements IWebViewService {
    private final Map<String, Command> commands = new ConcurrentHashMap<>();
    /**
     * Starts as an empty reference, so get() returns null until setWebView runs.
     */
    private WeakReference<WebView> webView = new WeakReference<>(null);

    @Override
    public void registerCommand(int level, Command command) {
        // Keyed by name; level is ignored, and a second command with the same name replaces the
        // first.
        commands.put(command.name(), command);
    }

    @Override
    public void handleWebAsyncAction(Context context, int level, String action, Map<String, Object> params,
                                     IWebAidlResultCallback callback) {
        Command command = commands.get(action);
        // An unknown action does nothing, and the callback is not called.
        if (command != null) {
            command.execute(context, params, callback);
        }
    }

    @Override
    public WeakReference<WebView> getWeakRefWebView() {
        return webView;
    }

    void setWebView(WebView view) {
        webView = new WeakReference<>(view);
    }
}
