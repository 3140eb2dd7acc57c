/*
 * Sends the speech-recognition module's events to one module logger named gsdk_asr_service. Each
 * method writes a fixed event key with its message. Missing initialisation, missing permission and
 * a busy microphone are logged as warnings, the init result as info, and recording steps, volume
 * and results at debug level.
 */
package gsdk.impl.asr.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

object AsrLogger {
    
    private val logger: IModuleLogger
    
    init {
        // Resolved once, when the object is first used. The !! throws if no monitor log service is
        // registered, so every logging call needs that service.
        logger = ModuleManager.getService(ISdkMonitorLogService::class.java)!!
                .newModuleLogger("gsdk_asr_service")
    }
    
    fun logInitResult(msg: String) {
        logger.i("init_result", msg)
    }

    fun logNotInit(tag: String) {
        logger.w("not_init", "[$tag]未调用初始化")
    }

    fun logNoPermission(permission: String?) {
        logger.w("not_permission", "$permission 未被授予权限")
    }

    fun logAudioOccupied() {
        logger.w("occupy_audio", "麦克风被占用")
    }

    fun logStartRecord(msg: String) {
        logger.d("start_record", msg)
    }

    fun logStopRecord(msg: String) {
        logger.d("stop_record", msg)
    }

    fun logCancelRecord(msg: String) {
        logger.d("cancel_record", msg)
    }

    fun logUnInit(msg: String) {
        logger.d("un_init", msg)
    }

    fun logVoiceVolume(volume: String) {
        logger.d("voice_volume", volume)
    }

    fun logAsrResult(result: String) {
        logger.d("asr_result", result)
    }

    fun logUploadResult(result: String) {
        logger.d("upload_result", result)
    }

}
