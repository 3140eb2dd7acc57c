/*
 * Pairs a request's error with the account data it returned.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.base.GSDKError;

public class TTUserInfoResult {
    public GSDKError gsdkError;
    public TTUserInfo data;
}
