/*
 * Fires a named event with JSON params into a WebView page's bridge object, and does nothing for a
 * null view.
 */
package gsdk.library.wrapper_jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/** Sends a JS event to a page: window.__gsdkBridge.onEvent(name, params). */
public final class JsEventHelper {
    public static final class Companion {
        public static void sendEvent(String event, JSONObject params, WebView webView) {
            if (webView != null) {
                // The && guard makes a page without the bridge ignore the call.
                webView.evaluateJavascript("window.__gsdkBridge && __gsdkBridge.onEvent(" + JSONObject.quote(event) + ","
                        + params + ")", null);
            }
        }
    }
}
