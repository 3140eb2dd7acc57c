package com.bytedance.ttgame.module.ad.api

import com.bytedance.ttgame.base.GSDKError

/**
 * Interstitial 广告回调对象，用于接收 Interstitial Ad 广告所有事件。
 */
interface InterstitialAdListener {

    /**
     * Interstitial Ad has loaded. Show the Interstitial Ad at the next opportunity.
     */
    fun onAdLoaded(adUnitId: String)

    /**
     * Interstitial Ad failed to load.
     *
     * @param error - GSDK error contain error info.
     */
    fun onAdLoadFailed(adUnitId: String, error: GSDKError)

    /**
     * Interstitial Ad failed to display.
     * Note that it is possible that an ad is still displayed when called.
     *
     * @param error - GSDK error contain error info.
     */
    fun onAdDisplayFailed(adUnitId: String, error: GSDKError)


    /**
     * Interstitial Ad is now visible.
     * onAdDisplayed Callback is triggered when ad is displayed on the ad window.
     */
    fun onAdDisplayed(adUnitId: String)

    /**
     * Interstitial Ad was closed.
     */
    fun onAdHidden(adUnitId: String)


    /**
     * Interstitial Ad was clicked by the user.
     */
    fun onAdClicked(adUnitId: String)

}
