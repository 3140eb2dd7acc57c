/*
 * Routes JSON calls from the game to annotated methods of registered modules, keyed by tunnel
 * name, and sends replies and events back through that tunnel's engine call. All tunnel state sits
 * in one static map guarded by the class lock. The lock is held only for look-ups, never while a
 * bridge method or the engine runs. initTunnel must come before registerEvent or registerModule on
 * that tunnel; otherwise they log and do nothing. Sync methods run on the caller's thread, and the
 * rest are posted to the main looper.
 */
package com.bytedance.ttgame.framework.gbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bridge between the game and the SDK's modules. The game calls {@link #call} on a tunnel
 * with {"callName":..,"callbackId":..,"params":{..}}; the @GBridgeMethod of that name among the
 * modules registered on the tunnel runs. Replies and registered events go back through the
 * tunnel's engine call as {"kind":"callback"|"event"|"error",..}.
 */
public final class GBridgeManager {
    private static final String TAG = "GBridgeManager";

    /**
     * Per-tunnel state: the event names allowed out, and methods by call name as {module, Method}
     * pairs; call reads the module at index 0 and the Method at index 1.
     */
    private static final class Tunnel {
        final IEngineCall engineCall;
        final Set<String> events = new HashSet<>();
        final Map<String, Object[]> methods = new HashMap<>();

        Tunnel(IEngineCall engineCall) {
            this.engineCall = engineCall;
        }
    }

    /**
     * Read and written only under the GBridgeManager.class lock, which the static synchronized
     * methods also take.
     */
    private static final Map<String, Tunnel> tunnels = new HashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GBridgeManager() {
    }

    public static synchronized void initTunnel(String tunnel, IEngineCall engineCall) {
        // Initialising a tunnel again replaces it with a fresh one, dropping its registered events
        // and methods.
        tunnels.put(tunnel, new Tunnel(engineCall));
    }

    public static synchronized void registerEvent(String tunnel, String event) {
        Tunnel t = tunnels.get(tunnel);
        if (t == null) {
            Log.e(TAG, "registerEvent on unknown tunnel " + tunnel);
            return;
        }
        t.events.add(event);
    }

    public static synchronized void registerModule(BaseModule module) {
        if (module == null) {
            return;
        }
        Tunnel t = tunnels.get(module.getBridgeTunnel());
        if (t == null) {
            Log.e(TAG, "registerModule on unknown tunnel " + module.getBridgeTunnel());
            return;
        }
        // getMethods includes inherited public methods; a later method with the same callName,
        // even from another module on the tunnel, replaces the earlier one.
        for (Method method : module.getClass().getMethods()) {
            GBridgeMethod annotation = method.getAnnotation(GBridgeMethod.class);
            if (annotation != null) {
                t.methods.put(annotation.callName(), new Object[]{module, method});
            }
        }
    }

    public static void sendEvent(String tunnel, String event, JSONObject data) {
        // The lock covers only the check; the engine call below runs without it held.
        synchronized (GBridgeManager.class) {
            Tunnel t = tunnels.get(tunnel);
            // Unregistered events are logged and dropped, not queued.
            if (t == null || !t.events.contains(event)) {
                Log.w(TAG, "event " + event + " is not registered on " + tunnel + ", dropped");
                return;
            }
        }
        JSONObject message = new JSONObject();
        BaseModule.add(message, "kind", "event");
        BaseModule.add(message, "eventName", event);
        BaseModule.add(message, "data", data);
        engineCall(tunnel, message);
    }

    /**
     * The game's entry. Returns the reply of a sync method, or of a call that cannot be made;
     * null for an async call, which replies through the engine call.
     */
    public static String call(String tunnel, String json) {
        String callName = null;
        String callbackId = null;
        try {
            JSONObject request = new JSONObject(json);
            callName = request.optString("callName");
            // A missing id stays null; putting null into a JSONObject removes the key, so replies
            // then carry no callbackId. A missing callName becomes "", which matches no method.
            callbackId = request.optString("callbackId", null);
            JSONObject params = request.optJSONObject("params");
            Object[] target;
            synchronized (GBridgeManager.class) {
                Tunnel t = tunnels.get(tunnel);
                target = t == null ? null : t.methods.get(callName);
            }
            // An unknown tunnel and an unknown call give the same error reply, returned at once.
            if (target == null) {
                return message("error", callName, callbackId, "no such call: " + callName).toString();
            }
            Method method = (Method) target[1];
            // Missing params count as empty, so every annotated parameter is converted from null.
            Object[] args = arguments(method, params == null ? new JSONObject() : params,
                    new GBridgeContext(tunnel, callName, callbackId));
            // A sync method's value comes back as kind "result". An exception it throws reaches
            // the catch below, where the InvocationTargetException is unwrapped.
            if (method.getAnnotation(GBridgeMethod.class).sync()) {
                return message("result", callName, callbackId, method.invoke(target[0], args)).toString();
            }
            final String name = callName;
            final String id = callbackId;
            // Arguments are built on the caller's thread, and the method runs later on the main
            // thread. Its return value is discarded, so it must answer through its GBridgeContext;
            // a failure is sent through the engine as an error.
            mainHandler.post(() -> {
                try {
                    method.invoke(target[0], args);
                } catch (ReflectiveOperationException e) {
                    reply(tunnel, "error", name, id, String.valueOf(cause(e)));
                }
            });
            return null;
        } catch (JSONException | ReflectiveOperationException | RuntimeException e) {
            Log.e(TAG, "call failed: " + json, e);
            return message("error", callName, callbackId, String.valueOf(cause(e))).toString();
        }
    }

    static void reply(String tunnel, String kind, String callName, String callbackId, Object data) {
        engineCall(tunnel, message(kind, callName, callbackId, data));
    }

    private static JSONObject message(String kind, String callName, String callbackId, Object data) {
        JSONObject message = new JSONObject();
        BaseModule.add(message, "kind", kind);
        BaseModule.add(message, "callName", callName);
        BaseModule.add(message, "callbackId", callbackId);
        // Error text goes under "message", everything else under "data"; null becomes JSON null so
        // the key is present. Example: kind "error", callName "login", id "7" gives
        // {"kind":"error","callName":"login","callbackId":"7","message":..}.
        BaseModule.add(message, "error".equals(kind) ? "message" : "data", data == null ? JSONObject.NULL : data);
        return message;
    }

    private static void engineCall(String tunnel, JSONObject message) {
        IEngineCall engineCall;
        synchronized (GBridgeManager.class) {
            Tunnel t = tunnels.get(tunnel);
            engineCall = t == null ? null : t.engineCall;
        }
        // If the tunnel has gone, the message is only logged; nothing retries it.
        if (engineCall == null) {
            Log.e(TAG, "no engine on tunnel " + tunnel + ", dropped " + message);
            return;
        }
        engineCall.callEngine(message.toString());
    }

    private static Throwable cause(Exception e) {
        // Unwrapping makes the error text name the exception thrown inside the bridge method
        // rather than the reflection wrapper.
        return e instanceof InvocationTargetException ? ((InvocationTargetException) e).getCause() : e;
    }

    private static Object[] arguments(Method method, JSONObject params, GBridgeContext context) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A parameter without @GBridgeParam reads the key "" from params.
            String name = "";
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof GBridgeParam) {
                    name = ((GBridgeParam) annotation).value();
                }
            }
            // Every GBridgeContext parameter gets this call's context, whatever its annotation.
            args[i] = types[i] == GBridgeContext.class ? context : convert(types[i], params.opt(name));
        }
        return args;
    }

    private static Object convert(Class<?> type, Object value) {
        if (type == boolean.class) {
            // Text other than "true" (in any case) gives false; a missing value becomes "null" and
            // so false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(String.valueOf(value));
        }
        if (type == int.class || type == long.class || type == double.class || type == float.class) {
            // Unparseable or missing values become 0. Parsing goes through double, so "12.9" for
            // an int gives 12, and very large longs lose low digits.
            Number number = value instanceof Number ? (Number) value : parse(value);
            return type == int.class ? (Object) number.intValue() : type == long.class ? (Object) number.longValue()
                    : type == double.class ? (Object) number.doubleValue() : (Object) number.floatValue();
        }
        // This check comes after the primitives, which cannot take null.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        // A List is built only from a JSONArray, each element read as a string; any other value
        // for a List parameter ends as null.
        if (type == List.class && value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        }
        // Other types, such as JSONObject, pass through only when the value already has that type.
        return type.isInstance(value) ? value : null;
    }

    private static Number parse(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
