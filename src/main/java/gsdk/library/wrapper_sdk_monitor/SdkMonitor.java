/*
 * Batches monitor records per app id and uploads them as JSON from one daemon worker thread shared
 * by all monitors. Each monitor* call turns its arguments into a record through add, queues it and
 * schedules send, which posts the header, the queued records and the extra info to the report URLs
 * in turn. Records added before init wait, since send needs a header, and init's task flushes them
 * after trying the config URLs. The URL lists are read only when a worker task runs, so a list set
 * later applies to the tasks run after it.
 */
package gsdk.library.wrapper_sdk_monitor;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK monitor's client, one per app id: records are queued and posted, with the device
 * header, to the report URLs off the main thread; a failed post keeps them queued. The log-type
 * switches come from the config URL. Each URL goes to the SDK's servers (ChannelConstants.toServer).
 */
public final class SdkMonitor {
    /** Gives the extra info sent with each report. */
    public interface Extra {
        JSONObject get();
    }

    /**
     * One monitor per app id, created on first request; getInstance's class lock guards this map.
     */
    private static final Map<String, SdkMonitor> monitors = new HashMap<>();
    /**
     * A single thread runs every config fetch and upload of every monitor in order; as a daemon it
     * does not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sdk-monitor");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Records not yet uploaded, oldest first; read and changed only under this monitor's lock.
     */
    final List<JSONObject> pending = new ArrayList<>();
    private List<String> configUrls = new ArrayList<>();
    private List<String> reportUrls = new ArrayList<>();
    JSONObject header;
    private Extra extra;
    /**
     * Replaced whole by init's worker task, so volatile lets getLogTypeSwitch see the new object;
     * until then it is empty and every switch reads false.
     */
    private volatile JSONObject config = new JSONObject();

    public static synchronized SdkMonitor getInstance(String aid) {
        SdkMonitor monitor = monitors.get(aid);
        if (monitor == null) {
            monitor = new SdkMonitor();
            monitors.put(aid, monitor);
        }
        return monitor;
    }

    public static void setConfigUrls(String aid, List<String> configUrls) {
        getInstance(aid).configUrls = configUrls;
    }

    public static void setReportUrls(String aid, List<String> reportUrls) {
        getInstance(aid).reportUrls = reportUrls;
    }

    /**
     * header and extra are set before the worker task is queued, so the flush at the end of that
     * task already sees them.
     */
    public static void init(Context context, String aid, JSONObject header, Extra extra) {
        SdkMonitor monitor = getInstance(aid);
        synchronized (monitor) {
            monitor.header = header;
            monitor.extra = extra;
        }
        executor.execute(() -> {
            for (String url : monitor.configUrls) {
                // The header alone is the config request's body; the first URL answering with JSON
                // wins, and the flush runs even if none answers.
                JSONObject response = post(url, header);
                if (response != null) {
                    monitor.config = response;
                    break;
                }
            }
            monitor.send();
        });
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extra) {
        add("service_monitor", "service", serviceName, "status", status, "duration", duration, "extra", extra);
    }

    public void monitorCommonLog(String logType, JSONObject extra) {
        add(logType, "extra", extra);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        add("service_monitor", "service", serviceName, "category", category, "metric", metric, "extra", extra);
    }

    public boolean getLogTypeSwitch(String logType) {
        return config.optBoolean(logType);
    }

    public void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        add("api_error", "duration", duration, "timestamp", sendTime, "uri", url, "ip", ip, "trace_code", traceCode,
                "status", status, "extra", extra);
    }

    public void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject extra) {
        add("api_all", "duration", duration, "timestamp", sendTime, "uri", url, "ip", ip, "trace_code", traceCode,
                "status", status, "extra", extra);
    }

    /**
     * keyValues alternate key and value: ("service", "login", "status", 0) gives
     * {"log_type":…,"service":"login","status":0}; putOpt skips a null value, so a null extra
     * leaves its key out.
     */
    private void add(String logType, Object... keyValues) {
        JSONObject record = new JSONObject();
        try {
            record.put("log_type", logType);
            for (int i = 0; i < keyValues.length; i += 2) {
                record.putOpt((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignore) {
            // only a non-finite number is refused
        }
        synchronized (this) {
            pending.add(record);
        }
        // Each add queues its own send; one that finds the records already uploaded by an earlier
        // send returns at once.
        executor.execute(this::send);
    }

    private void send() {
        JSONObject body = new JSONObject();
        int count;
        try {
            synchronized (this) {
                if (header == null || pending.isEmpty()) {
                    return;
                }
                // count fixes how many records this upload carries; records added while it posts
                // stay behind them for a later send.
                count = pending.size();
                body.put("header", header).put("data", new JSONArray(pending));
            }
            body.put("common", extra.get());
        } catch (JSONException e) {
            return;
        }
        // Tries the report URLs in order; if none answers, every record stays queued for the next
        // send.
        for (String url : reportUrls) {
            if (post(url, body) != null) {
                synchronized (this) {
                    // Removes only the first count records, the ones just sent, as newer ones may
                    // have been appended meanwhile.
                    pending.subList(0, count).clear();
                }
                return;
            }
        }
    }

    /** The JSON answer of a POST, or null when it fails. */
    private static JSONObject post(String url, JSONObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) ChannelConstants.toServer(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // A status other than 200, a reply that is not a JSON object, or any exception such as
            // a 10-second timeout gives null, which callers count as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return new JSONObject(bytes.toString("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
