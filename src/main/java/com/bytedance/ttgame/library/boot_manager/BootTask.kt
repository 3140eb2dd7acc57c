package com.bytedance.ttgame.library.boot_manager

/**
 * One module's start-up step, run by Rocket.init. Tasks run in ascending order of triggerOn().
 */
abstract class BootTask(context: SubModuleContext) {
    var moduleContext: SubModuleContext? = context

    open fun triggerOn(): Int = 0

    abstract fun init()
}
