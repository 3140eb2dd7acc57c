/*
 * Stand-in for the SDK's telemetry and analytics servers (part of SdkServer): the monitor's collect and settings
 * paths and app_log keep each posted JSON record by path; the settings path answers the log-type switches of SWITCHES.
 */
package sdkserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogServer {
    public static final String COLLECT = "/monitor/collect/";
    public static final String SETTINGS = "/monitor/appmonitor/v2/settings";
    public static final String APP_LOG = "/service/2/app_log/";
    /** The log-type switches that the settings path answers; none unless set. */
    public static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> POSTED = new ConcurrentHashMap<>();

    /** The records posted to path, oldest first. */
    public static List<JSONObject> posted(String path) {
        return POSTED.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    static void addRoutes(Map<String, SdkServer.Route> routes) {
        for (String path : List.of(COLLECT, SETTINGS, APP_LOG)) {
            routes.put(path, (exchange, fields) -> {
                try {
                    posted(path).add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                } catch (JSONException e) {
                    SdkServer.send(exchange, 400, "{\"message\":\"not json\"}");
                    return;
                }
                SdkServer.send(exchange, 200, path.equals(SETTINGS) ? new JSONObject(SWITCHES).toString() : "{}");
            });
        }
    }
}
