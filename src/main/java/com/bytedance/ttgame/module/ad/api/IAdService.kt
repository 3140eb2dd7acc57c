package com.bytedance.ttgame.module.ad.api

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.framework.module.spi.IModuleApi

/**
 * Loading and showing are separate calls, and isRewardedAdReady and isInterstitialAdReady let a
 * caller check readiness before calling show. Events are not passed to the load calls; they arrive
 * through listeners registered with the two setters. RewardedAdListener extends
 * InterstitialAdListener, so a rewarded listener must also implement every interstitial callback.
 * The placement argument of both show methods defaults to null, so callers may omit it. The
 * privacy setters take a Context, while the load calls require an Activity.
 */
interface IAdService : IModuleApi {
    /**
     * SDK init
     * @param context Activity Reference
     * @param onSdkInitialized Init Result Listener
     */
    fun init(context: Activity, onSdkInitialized: AdInitializationListener)

    /**
     * is Rewarded Ad Ready，based on each corresponding platform.
     */
    fun isRewardedAdReady(): Boolean

    /**
     * is Interstitial Ad Ready，based on each corresponding platform.
     */
    fun isInterstitialAdReady(): Boolean

    /**
     * 展示插屏广告，支持外部选择广告placement.
     */
    fun showInterstitialAd(placement: String? = null)

    /**
     * 展示激励广告，支持外部选择广告placement.
     */
    fun showRewardAd(placement: String? = null)

    /**
     * load the rewarded ad.
     */
    fun loadRewardedAd(adUnitId: String, activity: Activity)

    /**
     * load the interstitial ad.
     */
    fun loadInterstitialAd(adUnitId: String, activity: Activity)

    /**
    * Sets the data processing options.
    * @param options "ccpa_applies" for the applicability of CCPA to the current user
    *                "ccpa_consent" for the CCPA consent status of the current user
    * @param country The COPPA applicability level
    * @param state The COPPA consent level
    */
    fun setDataProcessingOptions(options : Array<String>? , country: Int, state: Int)

    /**
    * @param doNotSell Whether the user has requested to not sell their personal data.
    * @param context Activity Reference
    */
    fun setDoNotSell(doNotSell: Boolean, context: Context)

     /**
     * @param hasUserConsent A boolean indicating that the user has provided consent for advertising.
     * @param context Activity Reference
     */
    fun setHasUserConsent(hasUserConsent: Boolean, context: Context)

    /**
     * @param context Activity Reference
     * @return a boolean indicating that the user has provided consent for advertising.
     */
    fun getHasUserConsent(context: Context) : Boolean

    /**
     * @param isAgeRestrictedUser Indicates whether or not the current user is subject to age restriction based on appropriate laws like COPPA/GDPR (true) or if the current user is fully to given consent themselves (false)
     * @param context Activity Reference
     */
    fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean, context: Context)

    /**
     * Sets the rewarded ad listener.
     * @param listener the rewarded ad listener to set.
     */
    fun setRewardedAdListener(listener: RewardedAdListener?)

    /**
     * Set interstitial listener
     * @param listener InterstitialListener
     * interstitial Ad Listener for callback
     */
    fun setInterstitialAdListener(listener: InterstitialAdListener?)

}
