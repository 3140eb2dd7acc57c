package com.bytedance.ttgame.module.ad.api

/**
 * Rewarded 广告回调对象，用于接收 Rewarded Ad 广告所有事件。
 */
interface RewardedAdListener : InterstitialAdListener {

    /**
     * Rewarded Ad video start displaying.
     */
    fun onRewardedVideoStarted(adUnitId: String)


    /**
     * Rewarded Ad video finished displaying.
     */
    fun onRewardedVideoCompleted(adUnitId: String)


    /**
     * User was rewarded.
     *
     * @param label   服务端下发的奖励名，无奖励可忽略
     * @param amount  服务端下发的奖励数量，无奖励可忽略
     */
    fun onUserRewarded(adUnitId: String, label: String, amount: Int)

}
