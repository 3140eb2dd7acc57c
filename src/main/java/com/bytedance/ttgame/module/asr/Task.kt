/*
 * Boot task of the asr module: initialises the speech recognition service and a voice message
 * service with the app context and SDK config.
 */
package com.bytedance.ttgame.module.asr

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.asr.voice.VoiceMessageService

class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        // Throws if the boot manager supplied no module context.
        val context = moduleContext!!
        (ModuleManager.getService(ISpeechRecognitionService::class.java) as SpeechRecognitionService)
                .onInit(context.appContext, context.sdkConfig)
        // This VoiceMessageService is created here rather than fetched from the module manager.
        VoiceMessageService().onInit(context.appContext, context.sdkConfig)
    }
}
