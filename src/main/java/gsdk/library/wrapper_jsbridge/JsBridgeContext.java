package gsdk.library.wrapper_jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/** One page call: its activity, its web view, and the reply to its callback id. */
public final class JsBridgeContext {
    private final Activity activity;
    private final WebView webView;
    private final String callbackId;

    JsBridgeContext(Activity activity, WebView webView, String callbackId) {
        this.activity = activity;
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Answers the call: window.__gsdkBridge.onCallback(callbackId, {code, msg, data}). */
    public void callback(BridgeResult result) {
        try {
            String script = "window.__gsdkBridge && __gsdkBridge.onCallback(" + JSONObject.quote(callbackId) + ","
                    + result.toJson() + ")";
            activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
