/*
 * Installs a single SpeechMonitor into SpeechEngineImpl and creates engine instances. initMonitor
 * builds and initializes a monitor only when SpeechEngineImpl has none yet, passing it the native
 * version string. Both methods synchronize on the class, so two initMonitor calls cannot both see
 * a null monitor.
 */
package gsdk.impl.asr.DEFAULT;

import android.content.Context;
import android.util.Log;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.bytedance.speech.speechengine.SpeechEngineImpl;

/**
 * 集成外接业务方传递 Monitor
 */
public class SpeechEngineFacade {
    public static synchronized void initMonitor(Context context,  String appId, String appKey, String appName, String appVersion, String deviceId, String optional) {
        if (SpeechEngineImpl.getMonitor() == null) {
            SpeechMonitor monitor = new SpeechMonitor();
            String version = SpeechEngineImpl.getVersionToNative();
            Log.e("SpeechEngine", "Monitor sdk version: " + version);
            monitor.init(context, appId, appKey, version, appName, appVersion, deviceId, optional);
            SpeechEngineImpl.setMonitor(monitor);
        }
    }

    /**
     * @return engine对象
     */
    public static synchronized SpeechEngine createEngine() {
        return new SpeechEngineImpl();
    }
}
