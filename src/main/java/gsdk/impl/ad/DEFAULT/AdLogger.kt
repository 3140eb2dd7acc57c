/*
 * Sends ad-module log lines through a monitor logger named gsdk_ad_service and reports the ad
 * service's status as a monitor event.
 */
package gsdk.impl.ad.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

import org.json.JSONObject

object AdLogger {
  /**
   * This is resolved once, on first access to the object, so the monitor log service must already
   * be registered by then.
   */
  private val logger = (ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService).newModuleLogger("gsdk_ad_service")

  fun debug(event: String, msg: String) {
    logger.d(event, msg)
  }

  fun error(event: String, msg: String) {
    logger.e(event, msg)
  }

  fun reportStatus(status: Int, err: String?) {
    val jsonObject: JSONObject = JSONObject().put("status", status)
    val extra = JSONObject()
    // Only status 1 attaches the error message; any other status sends an empty extra object.
    if (status == 1) {
      extra.put("error_msg", err)
    }
    val jsonExt = JSONObject().put("extra", extra)
    (ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService).monitorEvent("gsdk_ad_service", jsonObject, null, jsonExt)
  }
}
