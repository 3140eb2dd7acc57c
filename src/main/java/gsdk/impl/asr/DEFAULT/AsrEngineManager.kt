/*
 * Gives callers one process-wide manager that passes each engine call straight to the single
 * SpeechRecognitionService instance and returns whatever that call returns. The two setters
 * install the engine's init and result callbacks, and each replaces the callback set before it.
 */
package gsdk.impl.asr.DEFAULT

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.entity.RecognitionResult

/** The engine singleton (SpeechRecognitionService of this package) under the name the service uses. */
class AsrEngineManager private constructor(private val engine: SpeechRecognitionService) {
    companion object {
        /**
         * Built when the companion object is first loaded, so every getInstance call returns this
         * same manager.
         */
        private val manager = AsrEngineManager(SpeechRecognitionService.instance)

        @JvmStatic
        fun getInstance() = manager
    }

    fun configure(ctx: Context, sdkConfig: SdkConfig) = engine.configure(ctx, sdkConfig)

    fun initEngine(ctx: Context, savePath: String, asrCluster: String, listener: ISpeechRecognitionListener?) =
        engine.initEngine(ctx, savePath, asrCluster, listener)

    fun startRecord() = engine.startRecord()

    fun stopRecord() = engine.stopRecord()

    fun cancelRecord() = engine.cancelRecord()

    fun release() = engine.release()

    fun setInitCallback(callback: (Boolean) -> Unit) {
        engine.initCallback = callback
    }

    fun setResultCallback(callback: (Long, RecognitionResult?) -> Unit) {
        engine.resultCallback = callback
    }
}
