/*
 * Each of the four methods passes its message unchanged to one entry method of the asr package's
 * VoiceLogger: errors to the monitor-error entry, info to the permission entry, debug to the
 * start-record entry and calls to the monitor entry.
 */
package gsdk.impl.voice.DEFAULT;

/** The voice module's names for the voice-service logger's entries. */
public class VoiceLogger {
    public static void logError(String msg) {
        gsdk.impl.asr.DEFAULT.VoiceLogger.logVoiceMonitorError(msg);
    }

    public static void logInfo(String msg) {
        gsdk.impl.asr.DEFAULT.VoiceLogger.logVoicePermission(msg);
    }

    public static void logDebug(String msg) {
        gsdk.impl.asr.DEFAULT.VoiceLogger.logStartRecord(msg);
    }

    public static void logCall(String msg) {
        gsdk.impl.asr.DEFAULT.VoiceLogger.logVoiceMonitor(msg);
    }
}
