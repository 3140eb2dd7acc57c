/*
 * Boot task of the main module. Order matters: analytics starts first so its device id can be
 * passed to the SDK monitor, and crash user data is attached last.
 */
package com.bytedance.ttgame.module.main

import com.bytedance.crash.CrashReporter
import com.bytedance.ttgame.core.sdkmonitor.SdkMonitorManager
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import gsdk.impl.core.DEFAULT.LogUrlConfig
import gsdk.impl.crash.DEFAULT.CrashUserData
import gsdk.library.wrapper_applog.AppLogWrapper

/** Starts the SDK core: analytics endpoints, the SDK monitor, the crash data. */
class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        val context = moduleContext!!.appContext
        // Uses the app id and channel from the SDK config, with the endpoints from LogUrlConfig.
        AppLogWrapper.init(context, LogUrlConfig.logUrls, moduleContext!!.sdkConfig.appId, moduleContext!!.sdkConfig.channel)
        // The cast fails at runtime if the registered monitor log service is not also a
        // DataProvider.
        val monitorService = ModuleManager.getService(ISdkMonitorLogService::class.java) as ISdkMonitorLogService.DataProvider
        SdkMonitorManager.initMonitor(context, AppLogWrapper.getDeviceId(), moduleContext!!.sdkConfig, null, monitorService)
        CrashReporter.addAttachUserData(CrashUserData())
    }
}
