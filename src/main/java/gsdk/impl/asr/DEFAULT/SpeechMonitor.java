package gsdk.impl.asr.DEFAULT;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The speech engine's telemetry identity: it keeps what it is given and sends nothing. */
public class SpeechMonitor {
    final Map<String, String> values = new LinkedHashMap<>();

    public void init(Context context, String appId, String appKey, String version, String appName, String appVersion, String deviceId, String optional) {
        values.put("app_id", appId);
        values.put("app_key", appKey);
        values.put("sdk_version", version);
        values.put("app_name", appName);
        values.put("app_version", appVersion);
        values.put("device_id", deviceId);
        values.put("optional", optional);
    }
}
