/*
 * Drives one shared speech-recognition engine. configure sets up monitoring, and initEngine
 * creates an engine handle, sets its options and reports success or failure. startRecord,
 * stopRecord and cancelRecord send directives and report through the listener, and release
 * destroys the handle. The engine, handle, listener, start time and a 59-second timer are shared
 * by these methods and by the inner message listener, which handles engine messages on a shared
 * executor. initEngine must come first: with no engine, every directive yields null and is
 * reported as a failure.
 */
package gsdk.impl.asr.DEFAULT

import android.content.Context
import com.bytedance.speech.speechengine.SpeechEngine
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.asr.entity.RecognitionResult
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.google.gson.Gson
import gsdk.library.wrapper_applog.AppLogWrapper
import java.util.concurrent.ExecutorService
import timber.log.Timber

class SpeechRecognitionService private constructor() {

    //引擎
    private var engine: SpeechEngine? = null
    //引擎实例句柄
    private var engineHandle: Long = -1L
    //从开始录音到停止录音所耗时间
    private var startTimeMillis: Long = 0
    //当前录音回调
    private var listener: ISpeechRecognitionListener? = null
    //识别结果回调
    var resultCallback: Function2<Long, RecognitionResult?, Unit>? = null
    //语音识别初始化回调
    var initCallback: Function1<Boolean, Unit>? = null
    //超时倒计时
    private var timer: CountDownTimer? = null

    /**
     * 配置参数
     */
    fun configure(ctx: Context, sdkConfig: SdkConfig) {
        // The flavor picks one of two endpoint pairs, and the chosen pair is passed to the monitor
        // joined by a semicolon.
        val monitorURL: String = if (isCnFlavor()) "https://mon.monitor-cn.example/monitor/appmonitor/v2/settings" else "https://mon.monitor-intl.example/monitor/appmonitor/v2/settings"
        val logCollectURL: String = if (isCnFlavor()) "https://mon.monitor-cn.example/monitor/collect/" else "https://mon.monitor-intl.example/monitor/collect/"
        var apkver = sdkConfig.updateVersionCode
        // An update version code of 0 counts as unset, so the installed app's own version code is
        // used instead.
        if (apkver == 0) {
            apkver = AppInfoUtil.getAppVersionCode(ctx)
        }

        // The reported SDK version is sdkVersion in the CN flavor and globalSdkVersion otherwise.
        // Both lookups throw if the config service is missing.
        SpeechEngineFacade.initMonitor(
            ctx,
            sdkConfig.appId.toString(),
            "",
            if (isCnFlavor()) ModuleManager.getService(
                IGameSdkConfigService::class.java
            )!!.sdkVersion else ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion,
            apkver.toString(),
            AppLogWrapper.getDeviceId(),
            "$monitorURL;$logCollectURL"
        )
    }

    /** 初始化引擎
     * @param ctx apk上下文
     * @param savePath 录音保存路径
     * @param asrCluster 集群
     */
    fun initEngine(
        ctx: Context,
        savePath: String,
        asrCluster: String,
        listener: ISpeechRecognitionListener?
    ) {
        // Replaced on every call, even with null, so later callbacks and engine messages go to the
        // most recent listener.
        this.listener = listener
        // An engine from an earlier initEngine without release is destroyed before it is replaced.
        if (engineHandle != -1L) engine?.destroyEngine(engineHandle)
        //引擎实例化
        engine = SpeechEngineFacade.createEngine()
        //创建引擎实例句柄
        engineHandle = engine?.createEngine() ?: -1L
        // Debug builds trace everything into the app's external speech_log folder. Other builds
        // log only fatal messages.
        if (ModuleManager.getService(IMainInternalService::class.java)!!.isDebug) {
            //设置SDK日志级别
            engine?.setOptionString(engineHandle, "log_level", "TRACE")
            //设置本地日志保存目录
            engine?.setOptionString(engineHandle, "debug_path", getLogDirectory(ctx))
        } else {
            //发布版本使用
            engine?.setOptionString(engineHandle, "log_level", "FATAL")
        }
        engine?.apply {
            setOptionString(engineHandle, "asr_rec_path", VoiceFileUtils.ensureRecordDir(savePath))
            setOptionInt(engineHandle, "channel", 1)
            setOptionString(engineHandle, "engine_name", "asr")
            setOptionBoolean(engineHandle, "asr_auto_stop", false)
            setOptionString(engineHandle, "appid", "YOUR_ASR_APP_ID")
            setOptionString(engineHandle, "asr_address", "wss://speech.asr-service.example")
            setOptionString(engineHandle, "asr_uri", "/api/v1/asr/ws")
            setOptionString(engineHandle, "asr_cluster", asrCluster)
            setOptionBoolean(engineHandle, "enable_get_volume", true)
            setOptionString(engineHandle, "recorder_data_source_type", "Recorder")
        }
        engine?.setOptionBoolean(engineHandle, "asr_show_punctuation", true)

        //初始化引擎
        val errorCode: Int? = engine?.initEngine(engineHandle)
        // A null code means there is no engine, and it counts as a failure like any nonzero code.
        // Each outcome is logged, then passed to initCallback and then to the listener.
        if (errorCode != null && errorCode == 0) {
            AsrLogger.logInitResult("init success")
            initCallback?.invoke(true)
            listener?.initSuccess("Init Engine Success")
        } else {
            AsrLogger.logInitResult("init Failed = $errorCode")
            initCallback?.invoke(false)
            listener?.initFiled(AsrError.create(-10001, "Init Engine Failed"))
        }
        //设置识别回调
        engine?.setListener(SpeechMessageListener())
    }

    /**
     * 开始录音
     */
    fun startRecord() {
        // Built before the directives so it exists to be started on success. Once built, the same
        // timer is reused across recordings.
        createTimer()
        // This directive's result is not checked. Only the directive that follows decides success
        // or failure.
        engine?.sendDirective(engineHandle, 2001, "")
        var errorCode: Int? = engine?.sendDirective(engineHandle, 1000, "") //开始采用内置录音机录音。
        if (errorCode == null || errorCode != 0) {
            AsrLogger.logStartRecord("start record failed = $errorCode")
            listener?.startRecordFailed(AsrError.create(-10006, "ASR errorCode = $errorCode"))
        } else {
            AsrLogger.logStartRecord("start record success")
            // Set only on success. stopRecord later turns this timestamp into the elapsed time.
            startTimeMillis = System.currentTimeMillis()
            listener?.startRecordSuccess()
            timer?.start()
        }
    }

    /**
     * 倒计时
     */
    private fun createTimer() {
        // Only one timer is ever created. Later calls keep it, and start and cancel act on that
        // same object.
        if (timer != null) {
            return
        }
        // 59 seconds in 1-second ticks, so a recording not stopped earlier is stopped after 59 s.
        timer = object : CountDownTimer(59 * 1000L, 1 * 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Only the last ten ticks are logged.
                if (millisUntilFinished > 10 * 1000) return
                Timber.tag("SpeechRecognitionService").d("Timer onTick:$millisUntilFinished")
            }

            override fun onFinish() {
                // Executor 3 is the same one the message listener uses. If the service or the
                // executor is missing, nothing is stopped.
                val taskDispatchExecutor = ModuleManager.getService(IMainInternalService::class.java)?.getExecutor(3)
                // The stop runs on the shared executor, not on the timer's callback thread, through
                // the service so that RTC gets its microphone back.
                taskDispatchExecutor?.execute {
                    ModuleManager.getService(ISpeechRecognitionService::class.java)?.stopRecord()
                }
            }
        }
    }

    /**
     * 停止录音
     */
    fun stopRecord() {
        // The field now holds a duration instead of a timestamp. A start at 10,000 ms and a stop
        // at 13,500 ms gives 3,500, which the 1204 branch passes to resultCallback. The field is
        // rewritten even if the stop directive fails.
        startTimeMillis = System.currentTimeMillis() - startTimeMillis
        val errorCode = engine?.sendDirective(engineHandle, 1100, "")
        if (errorCode == null || errorCode != 0) {
            AsrLogger.logStopRecord("stop record failed = $errorCode")
            listener?.stopRecordFailed(AsrError.create(-10007, "ASR errorCode = $errorCode"))
        } else {
            AsrLogger.logStopRecord("stop record success")
            listener?.stopRecordSuccess()
        }
        // Cancelled whatever the directive returned, so a failed stop still ends the countdown.
        timer?.cancel()
    }

    /**
     * 取消录音
     */
    fun cancelRecord() {
        val errorCode = engine?.sendDirective(engineHandle, 1001, "")
        if (errorCode == null || errorCode != 0) {
            AsrLogger.logCancelRecord("cancel record failed = $errorCode")
            listener?.cancelRecordFailed(AsrError.create(-10008, "ASR errorCode = $errorCode"))
        } else {
            AsrLogger.logCancelRecord("cancel record success")
            listener?.cancelRecordSuccess()
        }
        timer?.cancel()
    }

    /**
     * 释放引擎
     */
    fun release() {
        // The directive's outcome is only logged. The listener is never called here.
        val errorCode = engine?.sendDirective(engineHandle, 1001, "")
        AsrLogger.logUnInit("unInit ${if (errorCode == null || errorCode != 0) "failed = $errorCode" else "success"}")
        // Guarded, so a second release or one before initEngine does nothing more. Resetting the
        // handle to -1 also keeps the next initEngine from destroying a handle twice.
        if (engineHandle != -1L) {
            engine?.destroyEngine(engineHandle)
            engineHandle = -1L
            engine = null
        }
    }

    /**
     * 获取日志保存目录, 这里使用绝对路径存储到app私有目录
     * @param context apk上下文
     */
    private fun getLogDirectory(context: Context): String {
        // getExternalFilesDir can return null, for example when external storage is unavailable.
        // In that case an empty path is returned.
        val logDir = context.getExternalFilesDir("speech_log")
        if (logDir != null) {
            if (!logDir.exists()) {
                try {
                    logDir.mkdir()
                } catch (e: Exception) {
                    Timber.tag("SpeechRecognitionService").e(e.toString())
                }
            }
            return logDir.absolutePath
        }
        return ""
    }


    /**
     * 实现伴生对象
     */
    companion object {
        val instance: SpeechRecognitionService = InstanceHolder.instance
    }

    /**
     * 静态内部类实现单例
     */
    private object InstanceHolder {
        val instance = SpeechRecognitionService()
    }

    /**
     * 语音识别回调
     */
    inner class SpeechMessageListener : SpeechEngine.SpeechListener {
        /**
         * initEngine registers a new listener each time it runs, so each one has its own parser
         * and executor.
         */
        private val gson = Gson()
        private var executor: ExecutorService? = null

        init {
            // If no executor is obtained, it stays null and every engine message is dropped.
            executor = ModuleManager.getService(IMainInternalService::class.java)?.getExecutor(3)
        }

        override fun onSpeechMessage(type: Int, data: ByteArray, len: Int) {
            executor?.execute {
                var message = ""
                // For type 1400 only the length is logged and the message stays empty. Gson then
                // returns null for it, and no branch of the when below matches.
                if (type == 1400) {
                    Timber.tag("SpeechRecognitionService").i("Message type: $type data len: $len")
                } else {
                    message = String(data)
                }

                if (type == 1600) {
                    //录音音量回调
                    AsrLogger.logVoiceVolume(message)
                    // An empty volume message reads as 0.0. Other text is parsed as a number, so
                    // "0.35" gives 0.35.
                    listener?.volumeLevel(if (message.isEmpty()) 0.0 else message.toDouble())
                    return@execute
                }

                //结果回调
                var asrResult: RecognitionResult? = null
                // Text that is not a result JSON leaves asrResult null, because parse errors are
                // swallowed.
                try {
                    asrResult = gson.fromJson(message, RecognitionResult::class.java)
                } catch (ignore: Exception) {
                }
                AsrLogger.logAsrResult("type = $type, asrResult = $asrResult")

                var finalResult = ""
                // Only the first entry's text is used. A list starting with text "hello" gives
                // finalResult "hello", and a missing or empty list leaves it empty.
                if (asrResult != null) {
                    val resultList = asrResult.result
                    if (resultList != null && !resultList.isEmpty()) {
                        val result = asrResult.result[0]
                        finalResult = result.text
                    }
                }

                when (type) {
                    1001 -> listener?.engineStart(message)
                    1002 -> listener?.engineStop(message)
                    1201 -> {
                        listener?.partialResult(finalResult, message)
                    }
                    1204 -> {
                        // Holds the duration once stopRecord has run, but still the start
                        // timestamp if this message comes earlier.
                        resultCallback?.invoke(startTimeMillis, asrResult)
                        listener?.translateResult(finalResult)
                    }
                    1003 -> {
                        AsrLogger.logStopRecord("engine error = $message")
                        listener?.engineError(AsrError.create(-10005, message))
                        // An engine error also cancels the countdown, so the timer does not later
                        // call stopRecord for this recording.
                        timer?.cancel()
                    }
                }
            }
        }
    }
}
