/*
 * Boot task that initializes the registered pay service with the app context and SDK config; with
 * no module context it returns early, leaving the service uninitialized.
 */
package com.bytedance.ttgame.module.pay

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.pay.api.IPayService

class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        val context = moduleContext ?: return
        (ModuleManager.getService(IPayService::class.java) as PayService).init(context.appContext, context.sdkConfig)
    }
}
