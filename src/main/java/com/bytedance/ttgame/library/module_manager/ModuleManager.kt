/*
 * Resolves service APIs by class name against a fixed table and keeps one instance per API for the
 * process. A look-up takes the first row whose API matches and whose implementation loads, builds
 * it, and caches the result. Failed or empty results are cached too, so later calls return the
 * same object or null without retrying. hasService and getComponent only test class loading and
 * never create anything. appContext must be set before any service reads it, or the lateinit
 * access throws.
 */
package com.bytedance.ttgame.library.module_manager

import android.content.Context
import android.util.Log

/**
 * The one registry of the SDK's services. Each row names a module (its boot Task is
 * com.bytedance.ttgame.module.<module>.Task), the API it serves, the implementation class and
 * the implementation's name within the module's component. Implementations are created lazily,
 * once, by their no-arg constructor, so look-ups work before Rocket.init. Where a
 * Proxy__<Impl> stands beside the implementation, the proxy is built and its getProxy() is the
 * implementation: ModuleManager hands out the implementation, the external view
 * (ServiceManager, Rocket.getComponent) the proxy.
 */
object ModuleManager {
    private const val TAG = "ModuleManager"

    /**
     * implName is the key under which getComponent lists the implementation.
     */
    class Entry(val module: String, val api: String, val impl: String, val implName: String = "DEFAULT")

    class Component(val name: String, val impls: Map<String, String>)

    /**
     * internal is what getService returns, external what getExternalService returns; without a
     * proxy both are the same object.
     */
    private class Instance(val internal: Any, val external: Any)

    /**
     * Row order matters: the two rows for IAdService share the API, and look-up takes the first
     * whose implementation loads, so the second row serves only when AdService is absent.
     */
    val entries = listOf(
        Entry("main", "com.bytedance.ttgame.main.internal.IMainInternalService", "com.bytedance.ttgame.main.internal.MainInternalService"),
        Entry("main", "com.bytedance.ttgame.main.internal.IGameSdkConfigService", "com.bytedance.ttgame.main.internal.GameSdkConfigService"),
        Entry("main", "com.bytedance.ttgame.main.internal.cache.ICacheService", "com.bytedance.ttgame.main.internal.cache.CacheService"),
        Entry("main", "com.bytedance.ttgame.rocketapi.IRocketApi", "com.bytedance.ttgame.rocketapi.RocketApiImpl"),
        Entry("main", "com.bytedance.ttgame.main.internal.net.IRetrofitService", "com.bytedance.ttgame.main.internal.net.RetrofitService"),
        Entry("main", "com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService", "com.bytedance.ttgame.main.internal.sdkmonitor.SdkMonitorLogService"),
        Entry("gpm", "com.bytedance.ttgame.module.gpm.api.IGPMService", "com.bytedance.ttgame.module.gpm.GPMService"),
        Entry("appsflyer", "com.bytedance.ttgame.module.appsflyer.api.IAppsFlyerService", "com.bytedance.ttgame.module.appsflyer.AppsFlyerService"),
        Entry("rtc", "com.bytedance.ttgame.module.rtc.api.IRtcService", "com.bytedance.ttgame.module.rtc.RtcService"),
        Entry("ad", "com.bytedance.ttgame.module.ad.api.IAdService", "com.bytedance.ttgame.module.ad.AdService"),
        Entry("ad", "com.bytedance.ttgame.module.ad.api.IAdService", "gsdk.impl.ad.facebook.FacebookBuildConfig", "facebook"),
        Entry("adjust", "com.bytedance.ttgame.module.adjust.api.IAdjustService", "com.bytedance.ttgame.module.adjust.AdjustService"),
        Entry("boost", "com.bytedance.ttgame.module.boost.api.IBoostService", "com.bytedance.ttgame.module.boost.BoostService"),
        Entry("agreement", "com.bytedance.ttgame.module.agreement.api.IAgreementService", "com.bytedance.ttgame.module.agreement.AgreementService"),
        Entry("database", "com.bytedance.ttgame.module.database.api.IDatabaseService", "com.bytedance.ttgame.module.database.DatabaseService"),
        Entry("account", "com.bytedance.ttgame.module.account.api.IAccountService", "com.bytedance.ttgame.module.account.AccountService"),
        Entry("share", "com.bytedance.ttgame.module.share.api.IShareService", "com.bytedance.ttgame.module.share.ShareService"),
        Entry("asr", "com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService", "com.bytedance.ttgame.module.asr.SpeechRecognitionService"),
        Entry("main", "com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService", "com.bytedance.ttgame.main.internal.lifecycle.LifecycleService"),
        Entry("webview", "com.bytedance.ttgame.module.webview.api.IWebViewService", "com.bytedance.ttgame.module.webview.WebViewService"),
        Entry("pay", "com.bytedance.ttgame.module.pay.api.IPayService", "com.bytedance.ttgame.module.pay.PayService"),
        Entry("download", "com.bytedance.ttgame.module.download.api.IDownloadService", "com.bytedance.ttgame.module.download.DownloadService"),
        Entry("cloud", "com.bytedance.ttgame.module.cloud.api.ICloudService", "com.bytedance.ttgame.module.cloud.CloudService"),
        Entry("voice", "com.bytedance.ttgame.module.voice.api.IVoiceMessageService", "com.bytedance.ttgame.module.voice.VoiceMessageService"),
    )

    /**
     * Keys are API names; a null value records a look-up that found or built nothing, and
     * containsKey still finds it.
     */
    private val instances = HashMap<String, Instance?>()

    lateinit var appContext: Context

    /**
     * A null instance yields null; an instance of another type throws ClassCastException.
     */
    fun <T> getService(clazz: Class<T>): T? = clazz.cast(lookup(clazz.name)?.internal)

    /** The external view: the proxy where one exists. */
    fun getExternalService(api: String): Any? = lookup(api)?.external

    /** True when this build holds the API and an implementation of it. */
    fun hasService(api: String): Boolean = entries.any { it.api == api && loads(it.api) && loads(it.impl) }

    fun getComponent(name: String): Component? {
        // associate keeps the last row for each implName; a module with no loadable implementation
        // gives null.
        val impls = entries.filter { it.module == name && loads(it.impl) }.associate { it.implName to it.impl }
        return if (impls.isEmpty()) null else Component(name, impls)
    }

    /**
     * Synchronized, so concurrent first look-ups of one API create a single instance.
     */
    @Synchronized
    private fun lookup(api: String): Instance? {
        // A cached null is returned as well, so a failed creation is never retried.
        if (instances.containsKey(api)) return instances[api]
        val entry = entries.firstOrNull { it.api == api && loads(it.impl) }
        // If getProxy() returns null, the !! throws an exception not caught here; nothing is
        // cached, and the next look-up tries again.
        val instance = try {
            entry?.let { create(it.impl) }
        } catch (e: ReflectiveOperationException) {
            Log.e(TAG, "cannot create ${entry?.impl}", e)
            null
        }
        instances[api] = instance
        return instance
    }

    private fun create(impl: String): Instance {
        // Example: "a.b.AdService" becomes "a.b.Proxy__AdService".
        val proxyName = impl.substringBeforeLast('.') + ".Proxy__" + impl.substringAfterLast('.')
        if (loads(proxyName)) {
            val proxy = Class.forName(proxyName).getDeclaredConstructor().newInstance()
            return Instance(proxy.javaClass.getMethod("getProxy").invoke(proxy)!!, proxy)
        }
        // Needs an accessible no-arg constructor; otherwise the reflective exception is caught in
        // lookup and null is cached.
        val service = Class.forName(impl).getDeclaredConstructor().newInstance()
        return Instance(service, service)
    }

    /**
     * Class.forName also initialises the class. LinkageError covers classes that are present but
     * depend on missing ones.
     */
    private fun loads(name: String): Boolean = try {
        Class.forName(name)
        true
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: LinkageError) {
        false
    }
}
