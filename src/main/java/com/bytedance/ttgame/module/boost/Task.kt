/*
 * A boot task that, only in the app's main process, gets the registered boost service and
 * initializes it with the application context.
 */
package com.bytedance.ttgame.module.boost

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.boost.api.IBoostService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils

class Task  (context: SubModuleContext) : BootTask(context) {
    override fun triggerOn(): Int {
        return 8
    }

    override fun init() {
        if (ProcessUtils.isInMainProcess(moduleContext?.appContext)) {
            val impl =
                ModuleManager.getService(IBoostService::class.java) as BoostService
            impl.init(moduleContext?.appContext)
        }
    }
}
