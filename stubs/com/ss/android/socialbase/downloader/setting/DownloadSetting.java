/* Stand-in for the download library's settings (outside code): no global settings; per-task settings by id. */
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadSetting {
    private static final Map<Integer, JSONObject> TASKS = new ConcurrentHashMap<>();

    public static JSONObject getGlobalSettings() {
        return new JSONObject();
    }

    public static void addTaskDownloadSetting(int id, JSONObject settings) {
        TASKS.put(id, settings);
    }

    public static JSONObject obtain(int id) {
        JSONObject settings = TASKS.get(id);
        return settings == null ? new JSONObject() : settings;
    }
}
