/*
 * A boot task whose init fetches the registered IAdjustService and initializes it with the module
 * context's app context and SDK config.
 */
package com.bytedance.ttgame.module.adjust

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.adjust.api.IAdjustService

class Task constructor(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        // The cast fails if the service is missing or is not an AdjustService; the !! below fails
        // if moduleContext is null.
        val adjustService = ModuleManager.getService(IAdjustService::class.java) as AdjustService
        adjustService.init(moduleContext!!.appContext, moduleContext!!.sdkConfig)
    }
}
