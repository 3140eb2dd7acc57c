/*
 * Keeps a static, thread-safe table from bridge method names to a module and its reflected method;
 * register fills it and call reads it. A page's NativeBridge.call arrives on a background thread,
 * Page moves it to the UI thread, and call fills arguments from each parameter's annotations and
 * invokes the method reflectively. Any failure, including an unknown name or bad params JSON, is
 * answered as an error result to the same callback id.
 */
package gsdk.library.wrapper_jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The JS bridge: modules' @BridgeMethod methods by name. A page calls
 * NativeBridge.call(method, paramsJson, callbackId); replies and events come back through
 * window.__gsdkBridge (see JsBridgeContext and JsEventHelper).
 */
public final class JsBridgeRegistry {
    /**
     * Each value is {module, Method}; registering the same name twice keeps the last module.
     */
    private static final Map<String, Object[]> methods = new ConcurrentHashMap<>();

    private JsBridgeRegistry() {
    }

    public static void register(Object module) {
        // getMethods lists only public methods, inherited ones included, so only public annotated
        // methods are registered.
        for (Method method : module.getClass().getMethods()) {
            BridgeMethod bridgeMethod = method.getAnnotation(BridgeMethod.class);
            if (bridgeMethod != null) {
                methods.put(bridgeMethod.value(), new Object[]{module, method});
            }
        }
    }

    /** Lets the page in webView call the bridge. */
    public static void attach(Activity activity, WebView webView) {
        // Each attach creates a Page bound to this activity and view; page scripts reach it under
        // the name NativeBridge.
        webView.addJavascriptInterface(new Page(activity, webView), "NativeBridge");
    }

    static void call(JsBridgeContext context, String name, String params) {
        Object[] target = methods.get(name);
        try {
            if (target == null) {
                throw new NoSuchMethodException(name);
            }
            // A null params string gives an empty object, so every BridgeParam lookup then yields
            // null.
            JSONObject all = params == null ? new JSONObject() : new JSONObject(params);
            Method method = (Method) target[1];
            Annotation[][] annotations = method.getParameterAnnotations();
            Object[] args = new Object[annotations.length];
            // Parameters carrying neither annotation stay null; when both appear on one parameter,
            // the later annotation wins.
            for (int i = 0; i < args.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof BridgeContext) {
                        args[i] = context;
                    } else if (annotation instanceof BridgeParam) {
                        String key = ((BridgeParam) annotation).value();
                        // The key __all_params__ passes the whole object; any other key passes its
                        // value, or null when it is absent, so {"id":3} gives 3 for key id.
                        args[i] = key.equals("__all_params__") ? all : all.opt(key);
                    }
                }
            }
            method.invoke(target[0], args);
        } catch (Exception e) {
            // invoke wraps an exception thrown by the method in InvocationTargetException, so the
            // cause is reported when there is one; an unknown name reports
            // java.lang.NoSuchMethodException followed by that name.
            context.callback(BridgeResult.Companion.createErrorResult(String.valueOf(e.getCause() != null ? e.getCause() : e), null));
        }
    }

    public static final class Page {
        private final Activity activity;
        private final WebView webView;

        Page(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void call(String method, String params, String callbackId) {
            // Moves dispatch onto the UI thread, so bridge methods and their replies can touch
            // views.
            activity.runOnUiThread(() -> JsBridgeRegistry.call(new JsBridgeContext(activity, webView, callbackId), method, params));
        }
    }
}
