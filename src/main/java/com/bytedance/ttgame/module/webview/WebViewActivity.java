/*
 * Creates a JavaScript-enabled web view, attaches the JS bridge to it, makes it the screen's
 * content, records it in the web view service, and then loads the URL from the intent.
 */
package com.bytedance.ttgame.module.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;

import gsdk.library.wrapper_jsbridge.JsBridgeRegistry;

/** The SDK's web view screen: shows the page at extra "url", whose script reaches the JS bridge. */
public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        JsBridgeRegistry.attach(this, webView);
        setContentView(webView);
        ((WebViewService) ModuleManager.INSTANCE.getService(IWebViewService.class)).setWebView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
