/*
 * Runs speech recognition for an activity: recording commands are gated on an engine ready flag
 * and a microphone permission check, and each recognition result becomes an uploaded voice message
 * reported to the listener. init stores the activity and listener, installs the engine callbacks,
 * builds a voice message service over an external ASR folder, and registers a remote config
 * listener whose update picks a cluster and initializes the engine. Only the engine's init
 * callback sets initSuccess. While recording, the RTC service's microphone is disabled; stop,
 * cancel and unInit hand it back. Every public API method reports its entry and exit to an API
 * monitor, including on early-return paths.
 */
package com.bytedance.ttgame.module.asr

import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.widget.Toast

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.asr.api.ASRInitConfig
import com.bytedance.ttgame.module.asr.api.ASRResult
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.asr.api.voice.IUploadVoiceListener
import com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService
import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig
import com.bytedance.ttgame.module.asr.entity.RecognitionResult
import com.bytedance.ttgame.module.asr.voice.VoiceMessageService
import com.bytedance.ttgame.module.bridge.WebAsrBridgeModule
import com.bytedance.ttgame.module.rtc.api.IRtcService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import com.google.gson.Gson

import gsdk.impl.asr.DEFAULT.AsrEngineManager
import gsdk.impl.asr.DEFAULT.AsrError
import gsdk.impl.asr.DEFAULT.AsrLogger
import gsdk.impl.asr.DEFAULT.SpeechPermissionHelper
import gsdk.library.wrapper_jsbridge.JsBridgeRegistry

import java.util.concurrent.TimeUnit

import org.json.JSONObject

import timber.log.Timber

class SpeechRecognitionService : ISpeechRecognitionService {
    companion object {
        const val TAG = "SpeechRecognitionService"
        /**
         * Subfolder of the app's external files directory that holds recorded voice files and is
         * given to the voice message service as its store path.
         */
        private const val DIR_NAME = "ASR"
        //for gsdk_asr_cluster_new
        const val SETTINGS_ID = "gsdk_asr_cluster_new"
    }

    /**
     * Written from the engine's init callback and read by every recording method, so volatile
     * makes the latest engine state visible across threads.
     */
    @Volatile
    private var initSuccess = false
    /**
     * Each public method brackets its body with onApiEnter and onApiExit using the same signature
     * strings, so a change to a method signature needs both calls updated.
     */
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * Null until init has run prepare, so playVoice and stopVoice do nothing before then and
     * getVoiceMessageService returns null.
     */
    private var voiceMessageService: VoiceMessageService? = null
    /**
     * Every read of mContext in the recording methods sits behind the initSuccess check, and that
     * flag can only turn true after init has assigned this field, so uninitialized access is
     * avoided.
     */
    private lateinit var mContext: Activity
    private lateinit var savePath: String
    private var mListener: ISpeechRecognitionListener? = null
    /**
     * Fallback cluster map, used whole when the cache service returns no JSON for SETTINGS_ID; it
     * is not merged key by key with a partial remote object.
     */
    private val defaultCluster =
                JSONObject("{\"Chinese\":\"input\",\"English\":\"input_sirius_en\"}")
    /**
     * Serializes the whole RecognitionResult into the raw JSON field of each ASRResult.
     */
    private val mGson = Gson()

    /**
     * Engine configuration happens only in the main process, while the JS bridge is registered in
     * the main process and in any process whose name contains "webview", so webview processes get
     * the bridge without a configured engine.
     */
    internal fun onInit(app: Context, sdkConfig: SdkConfig) {
        if (ProcessUtils.isInMainProcess(app)) {
            AsrEngineManager.getInstance().configure(app, sdkConfig)
        }

        if (ProcessUtils.isInMainProcess(app) || ProcessUtils.getProcessName(app).contains("webview")
        ) {
            JsBridgeRegistry.register(WebAsrBridgeModule())
        }
    }

    override fun init(initConfig: ASRInitConfig) {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "init",
                        arrayOf("com.bytedance.ttgame.module.asr.api.ASRInitConfig"),
                        "void"
                )
        // Assigned before extendHandler and prepare because the result path and the remote update
        // listener read mListener, and the recording methods read mContext.
        mContext = initConfig.activity
        mListener = initConfig.initListener
        // Callbacks are installed before prepare, which is where engine initialization gets
        // requested, so the init and result callbacks are already in place when the engine
        // reports.
        extendHandler()
        prepare(initConfig)
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "init",
                        arrayOf("com.bytedance.ttgame.module.asr.api.ASRInitConfig"),
                        "void"
                )
    }

    override fun startRecord() {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "startRecord",
                        arrayOf(),
                        "void"
                )
        // Before the engine reports success, each recording call fails fast with -10002 through
        // the matching listener method and never touches the permission helper or the RTC service.
        if (!initSuccess) {
            AsrLogger.logNotInit("startRecord")
            mListener?.startRecordFailed(
                            AsrError.create(-10002, "Uninitialized Engine")
                    )
            moduleApiMonitor.onApiExit(
                            "asr:impl:DEFAULT",
                            "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                            "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                            "startRecord",
                            arrayOf(),
                            "void"
                    )

            return
        }
        val permissions: Array<String> = arrayOf("android.permission.RECORD_AUDIO")
        // permissionResult 0 means granted. -1 maps to -10012, and any other code maps to -10011.
        SpeechPermissionHelper.requestPermissions(mContext, permissions) { permissionResult: Int, permission: String? ->
            if (permissionResult == 0) {
                // The microphone probe runs only after permission is granted; if it fails, the
                // listener gets engineError with -10003 rather than startRecordFailed, and
                // recording is not started.
                if (!validateMicAvailability()) {
                    AsrLogger.logAudioOccupied()
                    mListener?.engineError(
                                    AsrError.create(-10003, "Audio be occupy")
                            )
                    return@requestPermissions
                }
                // The RTC microphone is disabled before the engine starts so the two do not
                // compete for audio input; a missing RTC service is simply skipped.
                val rtcService: IRtcService? = ModuleManager.getService(IRtcService::class.java)
                rtcService?.disableMicrophone(mContext, true)
                AsrEngineManager.getInstance().startRecord()
            } else {
                if (permissionResult == -1) {
                    AsrLogger.logNoPermission(permission)
                    mListener?.startRecordFailed(
                                    AsrError.create(
                                            -10012,
                                            String.format(
                                                    "doesn't grant %s permission",
                                                    permission
                                            )
                                    )
                            )
                    //add for debug
                    try {
                        // In debug builds a toast shows an extra error code; if the service is
                        // missing, the non-null assertion throws inside the try and the exception
                        // is only printed, after the listener has already been told.
                        val mainInternalService: IMainInternalService? =
                                        ModuleManager.getService(IMainInternalService::class.java)
                        if (mainInternalService!!.isDebug()) {
                            Toast.makeText(
                                            mContext,
                                            "ErrorCode: -112011",
                                            Toast.LENGTH_SHORT
                                    )
                                    .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    AsrLogger.logNoPermission(permission)
                    mListener?.startRecordFailed(
                                    AsrError.create(
                                            -10011,
                                            String.format(
                                                    "doesn't grant %s permission",
                                                    permission
                                            )
                                    )
                            )
                    //add for debug
                    try {
                        val mainInternalService: IMainInternalService? =
                                        ModuleManager.getService(IMainInternalService::class.java)
                        if (mainInternalService!!.isDebug()) {
                            Toast.makeText(
                                            mContext,
                                            "ErrorCode: -110010",
                                            Toast.LENGTH_SHORT
                                    )
                                    .show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Exit is recorded when startRecord returns, which does not wait for the permission
        // callback or for recording to actually begin.
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "startRecord",
                        arrayOf(),
                        "void"
                )
    }

    override fun stopRecord() {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "stopRecord",
                        arrayOf(),
                        "void"
                )
        if (!initSuccess) {
            AsrLogger.logNotInit("stopRecord")
            mListener?.stopRecordFailed(
                            AsrError.create(-10002, "Uninitialized Engine")
                    )
            moduleApiMonitor.onApiExit(
                            "asr:impl:DEFAULT",
                            "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                            "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                            "stopRecord",
                            arrayOf(),
                            "void"
                    )
            return
        }
        val rtcService: IRtcService? =
                        ModuleManager.getService(IRtcService::class.java)
        // Passing false hands the microphone back to the RTC service before the engine stops,
        // mirroring the true passed in startRecord.
        rtcService?.disableMicrophone(mContext, false)
        // Stopping ends the recording; results reach this class only through the result callback
        // installed in extendHandler, which leads to uploadVoice.
        AsrEngineManager.getInstance().stopRecord()
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "stopRecord",
                        arrayOf(),
                        "void"
                )
    }

    override fun cancelRecord() {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "cancelRecord",
                        arrayOf(),
                        "void"
                )
        if (!initSuccess) {
            AsrLogger.logNotInit("cancelRecord")
            mListener?.cancelRecordFailed(
                            AsrError.create(-10002, "Uninitialized Engine")
                    )
            moduleApiMonitor.onApiExit(
                            "asr:impl:DEFAULT",
                            "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                            "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                            "cancelRecord",
                            arrayOf(),
                            "void"
                    )
            return
        }
        val rtcService: IRtcService? =
                        ModuleManager.getService(IRtcService::class.java)
        // Cancel releases the RTC microphone the same way stop does, then asks the engine to
        // discard the recording.
        rtcService?.disableMicrophone(mContext, false)
        AsrEngineManager.getInstance().cancelRecord()
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "cancelRecord",
                        arrayOf(),
                        "void"
                )
    }

    override fun unInit() {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "unInit",
                        arrayOf(),
                        "void"
                )
        if (!initSuccess) {
            AsrLogger.logNotInit("unInit")
            // An uninitialized unInit is reported through engineError, since the listener calls
            // used here have no dedicated unInit failure method.
            mListener?.engineError(AsrError.create(-10002, "Uninitialized Engine"))
            moduleApiMonitor.onApiExit(
                            "asr:impl:DEFAULT",
                            "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                            "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                            "unInit",
                            arrayOf(),
                            "void"
                    )
            return
        }
        val rtcService: IRtcService? =
                        ModuleManager.getService(IRtcService::class.java)
        rtcService?.disableMicrophone(mContext, false)
        // After release the flag is cleared, so later recording calls fail with -10002 until the
        // engine's init callback reports success again; the remote config listener and
        // voiceMessageService are left in place.
        AsrEngineManager.getInstance().release()
        initSuccess = false
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "unInit",
                        arrayOf(),
                        "void"
                )
    }

    override fun getVoiceMessageService(): IVoiceMessageService? {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "getVoiceMessageService",
                        arrayOf(),
                        "com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService"
                )
        // Returns whatever prepare stored, with no initSuccess check, so it can be non-null even
        // when engine initialization failed.
        val retVal = voiceMessageService
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "getVoiceMessageService",
                        arrayOf(),
                        "com.bytedance.ttgame.module.asr.api.voice.IVoiceMessageService"
                )
        return retVal
    }

    override fun playVoice(voiceIds: List<String>) {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "playVoice",
                        arrayOf("java.util.List"),
                        "void"
                )
        // Playback and stop depend only on the voice message service, not on the recognition
        // engine being ready.
        voiceMessageService?.play(voiceIds)
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "playVoice",
                        arrayOf("java.util.List"),
                        "void"
                )
    }

    override fun stopVoice() {
        moduleApiMonitor.onApiEnter(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "stopVoice",
                        arrayOf(),
                        "void"
                )
        voiceMessageService?.stop()
        moduleApiMonitor.onApiExit(
                        "asr:impl:DEFAULT",
                        "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService",
                        "com.bytedance.ttgame.module.asr.SpeechRecognitionService",
                        "stopVoice",
                        arrayOf(),
                        "void"
                )
    }

    private fun extendHandler() {
        // The engine may report false as well, which clears the flag and blocks the recording
        // methods again.
        AsrEngineManager.getInstance().setInitCallback { success ->
            initSuccess = success
        }
        // Each finished recognition is passed on with its recorded duration to uploadVoice, which
        // turns it into a listener callback.
        AsrEngineManager.getInstance().setResultCallback { voiceTime, result ->
            uploadVoice(voiceTime, result)
        }
    }

    private fun prepare(config: ASRInitConfig) {
        // savePath can be empty when external storage is unavailable; it is still passed to both
        // the voice store and the engine.
        savePath = getSavePath(config.activity)
        // Stored voice messages expire five minutes after they are stored, and play mode and
        // playback listener come straight from the init config.
        val voiceMessageConfig = VoiceMessageConfig.Builder()
                .setVoiceStorePath(savePath)
                .setExpireTime(5, TimeUnit.MINUTES)
                .setPlayMode(config.playMode)
                .setPlayVoiceListener(config.playVoiceListener)
                .build()

        voiceMessageService = VoiceMessageService().apply {
            initWithConfig(config.activity, voiceMessageConfig)
        }
        val cacheService: ICacheService? =
                        ModuleManager.getService(ICacheService::class.java)
        // If no cache service is registered, no listener is added and this path never calls
        // initEngine, so initSuccess stays false and recording calls keep failing with -10002.
        cacheService?.addRemoteUpdateListener(SETTINGS_ID, object : IRemoteConfigListener {
            override fun onUpdate() {
                var uri = ""
                // Language 0 selects the "Chinese" key, any other value "English"; with no remote
                // JSON, language 0 yields uri "input" and language 1 yields "input_sirius_en", and
                // a remote object lacking the key yields "" from optString.
                if (config.language == 0) {
                    val cacheService: ICacheService? =
                                    ModuleManager.getService(ICacheService::class.java)
                    val jsonObject = cacheService?.optJsonObject(SETTINGS_ID) ?: defaultCluster
                    uri = jsonObject.optString("Chinese")
                } else {
                    val cacheService: ICacheService? =
                                    ModuleManager.getService(ICacheService::class.java)
                    val jsonObject = cacheService?.optJsonObject(SETTINGS_ID) ?: defaultCluster
                    uri = jsonObject.optString("English")
                }
                // Every remote update re-runs initEngine with the current cluster, save path and
                // listener.
                AsrEngineManager.getInstance()
                                .initEngine(config.activity, savePath, uri, mListener)
            }
        })
    }

    private fun uploadVoice(voiceTime: Long, recognitionResult: RecognitionResult?) {
        // A null result stands for a result that could not be parsed, reported as -10004 with no
        // ASRResult attached.
        if (recognitionResult == null) {
            AsrLogger.logUploadResult("Recognition result failed, reason is jsonFormatException")
            mListener?.finalResultFailed(
                            null,
                            AsrError.create(
                                    -10004,
                                    "Recognition result failed, reason is jsonFormatException"
                            )
                    )
            return
        }
        // Upload ids carry a "rec_" prefix on the engine request id, so reqid "42" is uploaded as
        // "rec_42".
        val voiceReqId: String = "rec_" + recognitionResult.reqid
        // Only the first recognition candidate's text is reported; an empty result list gives "".
        val text = if (recognitionResult.result.isNotEmpty()) recognitionResult.result[0].text else ""
        voiceMessageService?.uploadVoice(voiceReqId, object : IUploadVoiceListener {
            override fun onError(gsdkError: GSDKError) {
                val errorCode = gsdkError.code
                val errorMsg = gsdkError.message
                // On failure the ASRResult has a null voice id and a zero duration, and voiceTime
                // is not copied into the serialized JSON on this path.
                val result = ASRResult(text, null, 0L, mGson.toJson(recognitionResult))
                AsrLogger.logUploadResult("upload failed, errorCode = $errorCode & errorMsg = $errorMsg & result = $result")
                mListener?.finalResultFailed(result, AsrError.create(errorCode, errorMsg))
            }

            override fun onUploadSuccess(voiceId: String) {
                // The duration is written into the result before serialization, so the JSON string
                // includes it alongside the returned voice id.
                recognitionResult.voiceTime = voiceTime
                val result = ASRResult(text, voiceId, voiceTime, mGson.toJson(recognitionResult))
                AsrLogger.logUploadResult("upload success, result = $result")
                mListener?.finalResultSuccess(result)
            }
        })
    }

    private fun getSavePath(context: Context): String {
        // A null external files directory, for example when external storage is unavailable, makes
        // this return an empty string.
        val voiceSavePath: String? = context.getExternalFilesDir(DIR_NAME)?.let {
            if (!it.exists()) {
                try {
                    // mkdir's false return is ignored, and only exceptions are logged; the path is
                    // returned even if the directory could not be created.
                    it.mkdir()
                } catch (e: Exception) {
                    Timber.tag(TAG).e(e.toString())
                }
            }
            it.absolutePath
        }
        return voiceSavePath ?: ""
    }

    /**
     * Probes the microphone with a throwaway recorder: 44100 Hz mono, default encoding, 44100-byte
     * buffer. It returns false when the recorder could not be initialized (the microphone is held
     * elsewhere), is not idle on creation or does not enter RECORDING after start. Other
     * exceptions from AudioRecord propagate, and finally still releases a created recorder.
     */
    fun validateMicAvailability(): Boolean {
        var available = true
        var recorder: AudioRecord? = null
        try {
            recorder = AudioRecord(
                    MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_DEFAULT, 44100
                )
            // Returning here still runs the finally block, so an uninitialized recorder is
            // released.
            if (recorder.state != AudioRecord.STATE_INITIALIZED) return false
            // A fresh recorder must be in STOPPED state; any other state marks the microphone
            // unavailable, but the start test below still runs.
            available = !(recorder.recordingState != AudioRecord.RECORDSTATE_STOPPED)
            recorder.startRecording()
            // A recorder that fails to reach RECORDING after start means another client holds the
            // input, which also marks it unavailable.
            if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                available = false
                recorder.stop()
            }
            // The recorder is stopped before release whether or not the start test passed, so the
            // probe never leaves the microphone open.
            recorder.stop()
        } finally {
            recorder?.release()
        }
        return available
    }
}
