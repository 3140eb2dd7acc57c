/*
 * Runs the game's ad features on the AppLovin MAX SDK. init starts the SDK and sets a consent
 * value on first launch. The load methods create an interstitial or rewarded ad and attach an SDK
 * listener that passes each event on to the game listener stored at that moment. The show methods
 * display an ad only if the stored ad object says it is ready. A load must come before a ready
 * check or a show, because both read the field that load assigns and treat null as not ready.
 * Every public method is wrapped in onApiEnter and onApiExit calls on moduleApiMonitor that carry
 * the same method name, parameter type names and return type name.
 */
package com.bytedance.ttgame.module.ad

import android.app.Activity
import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.bytedance.ttgame.framework.module.util.SpUtil
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.ad.api.AdInitializationListener
import com.bytedance.ttgame.module.ad.api.IAdService
import com.bytedance.ttgame.module.ad.api.InterstitialAdListener
import com.bytedance.ttgame.module.ad.api.RewardedAdListener
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import gsdk.impl.ad.DEFAULT.AdErrorMapper
import gsdk.impl.ad.DEFAULT.AdLogger
import timber.log.Timber

/**
 * Holds at most one interstitial and one rewarded ad at a time, and each load replaces the earlier
 * field. The ready and show calls therefore always act on the most recent load of that kind.
 */
class AdService : IAdService {
    /**
     * SDK setup is asynchronous, so this method returns and records its exit event before
     * onSdkInitialized runs. The caller learns the consent outcome only through
     * initializationListener.
     */
    override fun init(context: Activity, initializationListener: AdInitializationListener) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "init",
                arrayOf(Activity::class.java.name, AdInitializationListener::class.java.name), Void.TYPE.name)
        // The !! makes init throw a NullPointerException before any SDK call if no
        // IMainInternalService is registered. The debug flag only turns on verbose SDK logging.
        val mainInternalService = ModuleManager.getService(IMainInternalService::class.java)!!
        if (mainInternalService.isDebug()) {
            AppLovinSdk.getInstance(context).settings.setVerboseLogging(true)
        }
        AdLogger.debug("ad_sdk_init", "广告sdk初始化")
        // The mediation provider is set on the same SDK instance before initializeSdk is called on
        // it.
        AppLovinSdk.getInstance(context).setMediationProvider("max")
        AppLovinSdk.getInstance(context)
            .initializeSdk(object : AppLovinSdk.SdkInitializationListener {
                override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
                    // The stored flag defaults to true, so it reads true on the very first launch
                    // and after app data is cleared. Every branch below writes false, so later
                    // launches skip the consent seeding.
                    isFirstInit = SpUtil.getSharedPreferences(AD_FIRST_INIT_KEY, context, true)
                    // The consent dialog state picks both the seeded consent and the code sent to
                    // the caller. On a first launch, APPLIES seeds false and reports 1,
                    // DOES_NOT_APPLY seeds true and reports 0, and any other state seeds false and
                    // reports 0. On later launches the same codes are reported, but stored consent
                    // keeps whatever the game last set.
                    when (configuration.consentDialogState) {
                        AppLovinSdkConfiguration.ConsentDialogState.APPLIES -> {
                            //需要用户同意
                            if (isFirstInit) {
                                // This goes through the public setter, so the seeding is also
                                // recorded on the monitor as a setHasUserConsent event.
                                setHasUserConsent(false, context)
                            }
                            // The listener runs before the flag is written. If it throws, the flag
                            // stays true and the seeding repeats on the next init.
                            initializationListener.onSdkInitialized(1)
                            SpUtil.setSharedPreferences(AD_FIRST_INIT_KEY, false, context)
                        }
                        AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY -> {
                            if (isFirstInit) {
                                setHasUserConsent(true, context)
                            }
                            initializationListener.onSdkInitialized(0)
                            SpUtil.setSharedPreferences(AD_FIRST_INIT_KEY, false, context)
                        }
                        else -> {
                            if (isFirstInit) {
                                setHasUserConsent(false, context)
                            }
                            initializationListener.onSdkInitialized(0)
                            SpUtil.setSharedPreferences(AD_FIRST_INIT_KEY, false, context)
                        }
                    }
                }
            })
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "init",
                arrayOf(Activity::class.java.name, AdInitializationListener::class.java.name), Void.TYPE.name)
    }

    /**
     * Returns the value AppLovinPrivacySettings holds now, which is the seeded value unless
     * setHasUserConsent has since changed it. It also sends an interface statistic and, like init,
     * throws if the main internal service is missing.
     */
    override fun getHasUserConsent(context: Context): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "getHasUserConsent",
                arrayOf(Context::class.java.name), Boolean::class.java.name)
        ModuleManager.getService(IMainInternalService::class.java)!!.sendItfStatistics("getHasUserConsent",null)
        val hasUserConsent = AppLovinPrivacySettings.hasUserConsent(context)
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "getHasUserConsent",
                arrayOf(Context::class.java.name), Boolean::class.java.name)
        return hasUserConsent
    }

    /**
     * init also uses this setter for its first-launch seeding. The value is stored by
     * AppLovinPrivacySettings, not cached in this class.
     */
    override fun setHasUserConsent(value: Boolean, context: Context) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setHasUserConsent",
                arrayOf(Boolean::class.java.name, Context::class.java.name), Void.TYPE.name)
        AppLovinPrivacySettings.setHasUserConsent(value, context)
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setHasUserConsent",
                arrayOf(Boolean::class.java.name, Context::class.java.name), Void.TYPE.name)
    }

    /**
     * This is a direct pass-through to AppLovinPrivacySettings between the monitor events, with no
     * state kept here.
     */
    override fun setIsAgeRestrictedUser(value: Boolean, context: Context) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setIsAgeRestrictedUser",
                arrayOf(Boolean::class.java.name, Context::class.java.name), Void.TYPE.name)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(value, context)
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setIsAgeRestrictedUser",
                arrayOf(Boolean::class.java.name, Context::class.java.name), Void.TYPE.name)
    }

    /**
     * This is a direct pass-through to AppLovinPrivacySettings between the monitor events, with no
     * state kept here.
     */
    override fun setDoNotSell(value: Boolean, context: Context) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setDoNotSell",
                arrayOf(Boolean::class.java.name, Context::class.java.name), Void.TYPE.name)
        AppLovinPrivacySettings.setDoNotSell(value, context)
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setDoNotSell",
                arrayOf(Boolean::class.java.name, Context::class.java.name), Void.TYPE.name)
    }

    /**
     * Each call builds a fresh MaxInterstitialAd and overwrites the field, so only the latest ad
     * unit can be checked or shown. The listener is attached before loadAd so the load result
     * cannot be missed.
     */
    override fun loadInterstitialAd(adUnitId: String, context: Activity) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "loadInterstitialAd",
                arrayOf(String::class.java.name, Activity::class.java.name), Void.TYPE.name)
        interstitialAd = MaxInterstitialAd(adUnitId, context)
        // Each callback does three things in order: it logs through Timber, forwards to
        // mInterstitialAdListener with a null ad unit id turned into an empty string, and writes
        // to AdLogger. The game listener is read when the event fires, so one set after the load
        // still receives it, and a null one drops the event.
        interstitialAd?.setListener(object : MaxAdListener {
            override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
                Timber.tag(TAG)
                    .e("interstitialAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId")
                // The SDK's integer code is converted by AdErrorMapper before it is forwarded. The
                // failure then goes to AdLogger.reportStatus with status 1, the same way display
                // failures are reported.
                val gsdkError = AdErrorMapper.toGsdkError(errorCode)
                mInterstitialAdListener?.onAdLoadFailed(adUnitId ?: "", gsdkError)
                AdLogger.reportStatus(
                    1,
                    "interstitialAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId"
                )
            }

            override fun onAdClicked(ad: MaxAd?) {
                Timber.tag(TAG).d("interstitialAd onAdClicked: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdClicked(ad?.adUnitId ?: "")
                AdLogger.debug("load_interstitial_ad", "interstitialAd onAdClicked: ${ad?.adUnitId}")
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                Timber.tag(TAG).d("interstitialAd onAdDisplayed: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdDisplayed(ad?.adUnitId ?: "")
                AdLogger.debug("load_interstitial_ad", "interstitialAd onAdDisplayed: ${ad?.adUnitId}")
            }

            override fun onAdLoaded(ad: MaxAd?) {
                Timber.tag(TAG).d("interstitialAd onAdLoaded: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdLoaded(ad?.adUnitId ?: "")
                AdLogger.debug("load_interstitial_ad", "interstitialAd onAdLoaded: ${ad?.adUnitId}")
            }

            override fun onAdHidden(ad: MaxAd?) {
                Timber.tag(TAG).d("interstitialAd onAdHidden: ${ad?.adUnitId}")
                mInterstitialAdListener?.onAdHidden(ad?.adUnitId ?: "")
                AdLogger.debug("load_interstitial_ad", "interstitialAd onAdHidden: ${ad?.adUnitId}")
            }

            // Unlike the load-failure path, the log text here leaves out the error code, though
            // the mapped error still reaches the listener.
            override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
                Timber.tag(TAG).d("interstitialAd onAdDisplayFailed: ${ad?.adUnitId}")
                val gsdkError = AdErrorMapper.toGsdkError(errorCode)
                mInterstitialAdListener?.onAdDisplayFailed(ad?.adUnitId ?: "", gsdkError)
                AdLogger.reportStatus(
                    1,
                    "interstitialAd onAdDisplayFailed: ${ad?.adUnitId}"
                )
            }
        })
        interstitialAd?.loadAd()
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "loadInterstitialAd",
                arrayOf(String::class.java.name, Activity::class.java.name), Void.TYPE.name)
    }

    /**
     * Stores the listener read by every callback of the current and later interstitial ads.
     * Passing null stops forwarding but leaves the SDK listener attached.
     */
    override fun setInterstitialAdListener(listener: InterstitialAdListener?) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setInterstitialAdListener",
                arrayOf(InterstitialAdListener::class.java.name), Void.TYPE.name)
        mInterstitialAdListener = listener
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setInterstitialAdListener",
                arrayOf(InterstitialAdListener::class.java.name), Void.TYPE.name)
    }

    /**
     * Returns false until loadInterstitialAd has run once, because the field starts null. After
     * that it reflects the latest ad's readiness.
     */
    override fun isInterstitialAdReady(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "isInterstitialAdReady",
                arrayOf(), Boolean::class.java.name)
        val isReady = interstitialAd?.isReady ?: false
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "isInterstitialAdReady",
                arrayOf(), Boolean::class.java.name)
        return isReady
    }

    /**
     * If the ad is not ready, nothing is shown and no listener callback fires, so the caller sees
     * only error logs. placementName is passed to showAd unchanged, even when it is null.
     */
    override fun showInterstitialAd(placementName: String?) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "showInterstitialAd",
                arrayOf(String::class.java.name), Void.TYPE.name)
        if (interstitialAd?.isReady == true) {
            interstitialAd?.showAd(placementName)
            AdLogger.debug("show_interstitial_ad", "InterstitialAd is ready")
        } else {
            Timber.tag(TAG).e("InterstitialAd is not ready")
            AdLogger.error("show_interstitial_ad", "InterstitialAd is not ready")
        }
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "showInterstitialAd",
                arrayOf(String::class.java.name), Void.TYPE.name)
    }

    /**
     * Gets the rewarded ad through MaxRewardedAd.getInstance instead of a constructor, then
     * follows the interstitial order of setting the listener before loading.
     */
    override fun loadRewardedAd(adUnitId: String, context: Activity) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "loadRewardedAd",
                arrayOf(String::class.java.name, Activity::class.java.name), Void.TYPE.name)
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, context)
        rewardedAd?.setListener(object : MaxRewardedAdListener {
            // The rewarded callbacks follow the same log, forward, log pattern as the interstitial
            // ones and add video start, video completion and reward events.
            override fun onAdLoadFailed(adUnitId: String?, errorCode: Int) {
                Timber.tag(TAG).e("rewardedAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId")
                val gsdkError = AdErrorMapper.toGsdkError(errorCode)
                mRewardedAdListener?.onAdLoadFailed(adUnitId ?: "", gsdkError)
                AdLogger.reportStatus(
                    1,
                    "rewardedAd onAdLoadFailed: errorCode is $errorCode, adUnitId is $adUnitId"
                )
            }

            override fun onAdClicked(ad: MaxAd?) {
                Timber.tag(TAG).d("rewardedAd onAdClicked: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdClicked(ad?.adUnitId ?: "")
                AdLogger.debug("load_rewarded_ad", "rewardedAd onAdClicked: ${ad?.adUnitId}")
            }

            override fun onAdDisplayed(ad: MaxAd?) {
                Timber.tag(TAG).d("rewardedAd onAdDisplayed: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdDisplayed(ad?.adUnitId ?: "")
                AdLogger.debug("load_rewarded_ad", "rewardedAd onAdDisplayed: ${ad?.adUnitId}")
            }

            override fun onRewardedVideoCompleted(ad: MaxAd?) {
                Timber.tag(TAG).d("rewardedAd onRewardedVideoCompleted: ${ad?.adUnitId}")
                mRewardedAdListener?.onRewardedVideoCompleted(ad?.adUnitId ?: "")
                AdLogger.debug("load_rewarded_ad", "rewardedAd onRewardedVideoCompleted: ${ad?.adUnitId}")
            }

            // A missing reward is forwarded as an empty label and an amount of 0. For example, a
            // null reward on unit "u" reaches the game as ("u", "", 0).
            override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                Timber.tag(TAG).d("rewardedAd onUserRewarded: ${ad?.adUnitId}")
                mRewardedAdListener?.onUserRewarded(ad?.adUnitId ?: "", reward?.label ?: "", reward?.amount ?: 0)
                AdLogger.debug("load_rewarded_ad", "rewardedAd onUserRewarded: ${ad?.adUnitId}")
            }

            override fun onRewardedVideoStarted(ad: MaxAd?) {
                Timber.tag(TAG).d("rewardedAd onRewardedVideoStarted: ${ad?.adUnitId}")
                mRewardedAdListener?.onRewardedVideoStarted(ad?.adUnitId ?: "")
                AdLogger.debug("load_rewarded_ad", "rewardedAd onRewardedVideoStarted: ${ad?.adUnitId}")
            }

            override fun onAdLoaded(ad: MaxAd?) {
                Timber.tag(TAG).d("rewardedAd onAdLoaded: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdLoaded(ad?.adUnitId ?: "")
                AdLogger.debug("load_rewarded_ad", "rewardedAd onAdLoaded: ${ad?.adUnitId}")
            }

            override fun onAdHidden(ad: MaxAd?) {
                Timber.tag(TAG).d("rewardedAd onAdHidden: ${ad?.adUnitId}")
                mRewardedAdListener?.onAdHidden(ad?.adUnitId ?: "")
                AdLogger.debug("load_rewarded_ad", "rewardedAd onAdHidden: ${ad?.adUnitId}")
            }

            override fun onAdDisplayFailed(ad: MaxAd?, errorCode: Int) {
                Timber.tag(TAG).d("rewardedAd onAdDisplayFailed: ${ad?.adUnitId}")
                val gsdkError = AdErrorMapper.toGsdkError(errorCode)
                mRewardedAdListener?.onAdDisplayFailed(ad?.adUnitId ?: "", gsdkError)
                AdLogger.reportStatus(
                    1,
                    "rewardedAd onAdDisplayFailed: ${ad?.adUnitId}"
                )
            }
        })
        rewardedAd?.loadAd()
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "loadRewardedAd",
                arrayOf(String::class.java.name, Activity::class.java.name), Void.TYPE.name)
    }

    /**
     * Returns false before the first loadRewardedAd. After that it checks the stored ad, with no
     * load retry.
     */
    override fun isRewardedAdReady(): Boolean {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "isRewardedAdReady",
                arrayOf(), Boolean::class.java.name)
        val isReady = rewardedAd?.isReady ?: false
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "isRewardedAdReady",
                arrayOf(), Boolean::class.java.name)
        return isReady
    }

    /**
     * The stored listener is read at event time by every rewarded callback, so it can be set
     * before or after loading.
     */
    override fun setRewardedAdListener(listener: RewardedAdListener?) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setRewardedAdListener",
                arrayOf(RewardedAdListener::class.java.name), Void.TYPE.name)
        mRewardedAdListener = listener
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setRewardedAdListener",
                arrayOf(RewardedAdListener::class.java.name), Void.TYPE.name)
    }

    /**
     * Mirrors showInterstitialAd. When the ad is not ready, only error logs are written and no
     * callback reaches the game.
     */
    override fun showRewardAd(placementName: String?) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "showRewardAd",
                arrayOf(String::class.java.name), Void.TYPE.name)
        if (rewardedAd?.isReady == true) {
            rewardedAd?.showAd(placementName)
            AdLogger.debug("show_rewarded_ad", "RewardedAd is ready")
        } else {
            Timber.tag(TAG).e("RewardedAd is not ready")
            AdLogger.error("show_rewarded_ad", "RewardedAd is not ready")
        }
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "showRewardAd",
                arrayOf(String::class.java.name), Void.TYPE.name)
    }

    /**
     * Passes data processing options on only when the "ad" component lists a "facebook"
     * implementation. If the component itself is absent, nothing happens beyond the info log.
     */
    override fun setDataProcessingOptions(options: Array<String>?, country: Int, state: Int) {
        moduleApiMonitor.onApiEnter(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setDataProcessingOptions",
                arrayOf("java.lang.String[]", Int::class.javaPrimitiveType!!.name, Int::class.javaPrimitiveType!!.name), Void.TYPE.name)
        Timber.tag(TAG).i("setDataProcessingOptions:$options,$country,$state")
        val adComponent = ModuleManager.getComponent("ad")
        adComponent?.let {
            when {
                // The key check comes before the reflective lookup. If the key is present but the
                // class or method cannot be found, Class.forName or getMethod throws and the exit
                // monitor event is skipped.
                it.impls.containsKey("facebook") -> {
                    // FBUtils only exists when the facebook ad implementation is bundled, so it is called reflectively
                    val fbUtils = Class.forName("com.bytedance.ttgame.module.ad.utils.FBUtils")
                    val method = fbUtils.getMethod(
                            "setDataProcessingOptions", Array<String>::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    // The null receiver means the helper method is static. The arguments are
                    // passed through unchanged, including a null options array.
                    method.invoke(null, options, country, state)
                }
                else -> {
                    // This path only logs. No options are stored for later use.
                    Timber.tag(TAG).e("facebook is not imported")
                }
            }
        }
        moduleApiMonitor.onApiExit(MODULE_AD, IAdService::class.java.name, this::class.java.name, "setDataProcessingOptions",
                arrayOf("java.lang.String[]", Int::class.javaPrimitiveType!!.name, Int::class.javaPrimitiveType!!.name), Void.TYPE.name)
    }

    /**
     * Null until the first loadInterstitialAd, then replaced on every later load and never cleared
     * by this class.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    /**
     * Null until the first loadRewardedAd and reassigned on every later load.
     */
    private var rewardedAd: MaxRewardedAd? = null

    /**
     * Shared by the current interstitial's callbacks and setInterstitialAdListener. A null value
     * silently drops events.
     */
    private var mInterstitialAdListener: InterstitialAdListener? = null

    /**
     * Shared by the current rewarded ad's callbacks and setRewardedAdListener. A null value
     * silently drops events.
     */
    private var mRewardedAdListener: RewardedAdListener? = null

    /**
     * Set from shared preferences inside the init callback and read only by the consent branches
     * there.
     */
    private var isFirstInit: Boolean = true

    /**
     * A single monitor serves every method of this instance. Each enter call must keep the same
     * argument list as its matching exit call.
     */
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    /**
     * Module identifier passed as the first argument of every monitor event.
     */
    private val MODULE_AD = "ad:impl:DEFAULT"

    companion object {
        const val TAG = "AdService"
        /**
         * Shared preferences key for the first-init flag. Because the read defaults to true,
         * renaming it makes every existing install look like a first launch and re-seeds consent.
         */
        const val AD_FIRST_INIT_KEY = "ad_first_init"
    }
}
