/*
 * Boot task that initializes the share service with the app context; if the module context is
 * null, init receives null instead of returning early.
 */
package com.bytedance.ttgame.module.share

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.share.api.IShareService

class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        (ModuleManager.getService(IShareService::class.java) as ShareService).init(moduleContext?.appContext)
    }
}
