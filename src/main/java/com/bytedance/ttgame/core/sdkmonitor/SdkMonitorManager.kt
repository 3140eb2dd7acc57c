/*
 * Sets up the SdkMonitor telemetry library and forwards telemetry to it under one fixed app id.
 * initMonitor builds a device profile and reads a cached switch that picks primary or fallback
 * hosts. It then registers config and report URLs for the build's region and starts SdkMonitor.
 * The other methods look up the same instance by SDK_APP_ID and pass their arguments through.
 * mUseGPMDomain is shared mutable state that every URL getter reads, so it must be set before any
 * URL is read.
 */
package com.bytedance.ttgame.core.sdkmonitor

import android.content.Context
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IGameSdkConfigService
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import gsdk.library.wrapper_sdk_monitor.SdkMonitor
import org.json.JSONObject

object SdkMonitorManager {

    /**
     * Every URL registration and every instance lookup in this object uses this same key.
     */
    private const val SDK_APP_ID = "2292"
    /**
     * Cache key for the boolean domain switch read in initMonitor; a missing entry counts as true.
     */
    private const val SETTINGS_ID = "monitor_domain_switch"

    // Chooses between the primary and the fallback monitor domains
    private var mUseGPMDomain = true

    /**
     * These getters are recomputed on each access, so they reflect mUseGPMDomain at the moment
     * they are read, not its value at class load.
     */
    private val americaDomain: String
        get() = if (mUseGPMDomain) "https://telemetry-us.primary.example" else "https://telemetry-us.fallback.example"
    private val singaporeDomain: String
        get() = if (mUseGPMDomain) "https://telemetry-apac.primary.example" else "https://telemetry-apac.fallback.example"
    /**
     * When isAmerica() is true the US host is used, otherwise the APAC host; for example, with the
     * switch false and America true, the result is the US fallback host plus the settings path.
     */
    private val overseaConfigUrl: String get() = (if (I18nUtils.isAmerica()) americaDomain + "/monitor/appmonitor/v2/settings" else singaporeDomain + "/monitor/appmonitor/v2/settings")
    private val overseaReportUrl: String get() = (if (I18nUtils.isAmerica()) americaDomain + "/monitor/collect/" else singaporeDomain + "/monitor/collect/")

    private val cnConfigUrl: String
        get() = if (mUseGPMDomain) "https://telemetry-cn.primary.example/monitor/appmonitor/v2/settings" else
            "https://telemetry-cn.fallback.example/monitor/appmonitor/v2/settings"
    private val cnReportUrl: String
        get() = if (mUseGPMDomain) "https://telemetry-cn.primary.example/monitor/collect/" else "https://telemetry-cn.fallback.example/monitor/collect/"

    /**
     * Profile keys are put in order, so an ext entry that reuses a built-in key such as channel
     * replaces it, because JSONObject.put overwrites. Each !! below throws if no
     * IGameSdkConfigService is registered.
     */
    fun initMonitor(context: Context, did: String, config: SdkConfig, ext: Map<String, String>?, dataProvider: ISdkMonitorLogService.DataProvider) {
        if (!checkSetting()) return
        val deviceProfile = JSONObject()
        deviceProfile.put("device_id", did)
        deviceProfile.put("channel", config.channel)
        deviceProfile.put("host_aid", config.appId)
        if (isCnFlavor()) {
            deviceProfile.put("app_version", ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion)
        } else {
            deviceProfile.put("app_version", ModuleManager.getService(IGameSdkConfigService::class.java)!!.globalSdkVersion)
        }
        // An updateVersionCode of 0 is treated as unset and falls back to the installed app's
        // version code; any other value is used as given.
        deviceProfile.put("update_version_code", if (config.updateVersionCode == 0) AppInfoUtil.getAppVersionCode(context) else config.updateVersionCode)

        deviceProfile.put("git_sha", "2e1882e")
        deviceProfile.put("git_branch", "release_3.7.0.4")
        deviceProfile.put("sdkVersion", ModuleManager.getService(IGameSdkConfigService::class.java)!!.sdkVersion)
        deviceProfile.put("gm_patch_version", ModuleManager.getService(IGameSdkConfigService::class.java)!!.getGMPatchVersion())
        ext?.entries?.forEach {
            deviceProfile.put(it.key, it.value)
        }

        val settingsCacheService = ModuleManager.getService(ICacheService::class.java)
        // Must run before the URL getters below are read; a missing cache service or a missing key
        // keeps the primary hosts (true).
        mUseGPMDomain = settingsCacheService?.optBoolean(SETTINGS_ID, true) ?: true
        // Any build that is not the i18n flavor gets the CN endpoints.
        if (isI18nFlavor()) {
            SdkMonitor.setConfigUrls(SDK_APP_ID, mutableListOf(overseaConfigUrl))
            SdkMonitor.setReportUrls(SDK_APP_ID, mutableListOf(overseaReportUrl))
        } else {
            SdkMonitor.setConfigUrls(SDK_APP_ID, mutableListOf(cnConfigUrl))
            SdkMonitor.setReportUrls(SDK_APP_ID, mutableListOf(cnReportUrl))
        }

        // SdkMonitor.init runs only when an application context exists. The lambda calls initData
        // with the CDID, and its last expression, getGsdkExtraInfo(), is the lambda's result.
        context.applicationContext?.let {
            SdkMonitor.init(context, SDK_APP_ID, deviceProfile) {
                dataProvider.initData(TeaAgent(context, null).getCDID())
                dataProvider.getGsdkExtraInfo()
            }
        }
    }

    fun monitorStatusAndDuration(
        serviceName: String?,
        status: Int?,
        duration: JSONObject?,
        logExtr: JSONObject?
    ) {
        if (!checkSetting()) return
        val monitor = SdkMonitor.getInstance(SDK_APP_ID)
        // A null status is sent as 0.
        monitor.monitorStatusAndDuration(serviceName, status ?: 0, duration, logExtr)
    }

    fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        if (!checkSetting()) return
        val monitor = SdkMonitor.getInstance(SDK_APP_ID)
        monitor.monitorCommonLog(logType, logExtr)
    }

    fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtr: JSONObject?
    ) {
        if (!checkSetting()) return
        val monitor = SdkMonitor.getInstance(SDK_APP_ID)
        monitor.monitorEvent(serviceName, category, metric, logExtr)
    }

    /**
     * Unlike the other entry points, this does not go through checkSetting.
     */
    fun getLogTypeSwitch(logType: String): Boolean {
        val monitor = SdkMonitor.getInstance(SDK_APP_ID)
        return monitor.getLogTypeSwitch(logType)
    }

    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        if (!checkSetting()) return
        val monitor = SdkMonitor.getInstance(SDK_APP_ID)
        monitor.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Takes the same arguments as monitorApiError, but extJson must be non-null here.
     */
    fun monitorSLA(
        sendDuration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject
    ) {
        if (!checkSetting()) return
        val monitor = SdkMonitor.getInstance(SDK_APP_ID)
        monitor.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    // Monitoring is always enabled
    private fun checkSetting(): Boolean {
        return true
    }
}
