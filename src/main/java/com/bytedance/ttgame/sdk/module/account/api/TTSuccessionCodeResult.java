/*
 * Pairs a succession-code request's error with its code info.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

public class TTSuccessionCodeResult {
    public GSDKError gsdkError;
    public TTSuccessionCodeInfo data;
}
