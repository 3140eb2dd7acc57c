package gsdk.impl.agreement.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

/** Reports through the SDK monitor's module logger; nothing is reported while no monitor is registered. */
object AgreementReporter {
    private val logger by lazy {
        ModuleManager.getService(ISdkMonitorLogService::class.java)?.newModuleLogger("gsdk_agreement_service")
    }

    fun reportInfo(event: String, msg: String) {
        logger?.i(event, msg)
    }

    fun reportError(event: String, msg: String) {
        logger?.e(event, msg)
    }
}
