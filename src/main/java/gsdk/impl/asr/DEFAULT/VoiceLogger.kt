/*
 * Routes voice-feature log lines to a module logger named gsdk_voice_service, using one event tag
 * per action, such as recording, playback, permission checks and monitoring.
 */
package gsdk.impl.asr.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object VoiceLogger {
  /**
   * This is assigned in the init block on first access to the object, so the monitor log service
   * must be available by then.
   */
  private var logger: IModuleLogger

  init {
    logger = (ModuleManager.getService(ISdkMonitorLogService::class.java)
        as ISdkMonitorLogService).newModuleLogger("gsdk_voice_service")
  }

  @JvmStatic
  fun logVoiceMonitor(msg: String) {
    logger.d("voice_monitor", msg)
  }

  @JvmStatic
  fun logVoiceMonitorError(msg: String) {
    // The error and permission-warning calls pass null as the third argument, while the debug
    // calls take only two.
    logger.e("voice_monitor", msg, null)
  }

  @JvmStatic
  fun logVoicePermission(msg: String) {
    logger.w("voice_permission", msg, null)
  }

  @JvmStatic
  fun logStartPlay(msg: String) {
    logger.d("voice_start_play", msg)
  }

  @JvmStatic
  fun logStopPlay(msg: String) {
    logger.d("voice_stop_play", msg)
  }

  @JvmStatic
  fun logStartRecord(msg: String) {
    logger.d("voice_start_record", msg)
  }

  @JvmStatic
  @JvmOverloads
  fun logStopRecord(isCancel: Boolean? = false, msg: String) {
    // Only an explicit false picks the stop tag; true or null logs as a cancel. @JvmOverloads also
    // gives Java callers an overload that takes just the message.
    val type = if (isCancel == false) {
      "voice_stop_record"
    } else {
      "voice_cancel_record"
    }
    logger.d(type, msg)
  }

  @JvmStatic
  fun logReleaseRecord(msg: String) {
    logger.d("voice_release_record", msg)
  }
}
