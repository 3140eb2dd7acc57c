/*
 * Boot-time hook that initializes the registered voice message service with this module's
 * application context and SDK configuration.
 */
package com.bytedance.ttgame.module.voice

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService

class Task(context: SubModuleContext) : BootTask(context) {

    /**
     * The cast requires the registered implementation to be VoiceMessageService; a null
     * moduleContext passes null for both arguments.
     */
    override fun init() {
        (ModuleManager.getService(IVoiceMessageService::class.java) as VoiceMessageService)
                .onInit(moduleContext?.appContext, moduleContext?.sdkConfig)
    }
}
