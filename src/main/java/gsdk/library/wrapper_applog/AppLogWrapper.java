package gsdk.library.wrapper_applog;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import java.util.UUID;

public class AppLogWrapper {
    /** This install's device id, made once and kept in the app's preferences. */
    public static synchronized String getDeviceId() {
        SharedPreferences prefs = ModuleManager.INSTANCE.getAppContext().getSharedPreferences("applog", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
