/*
 * Declares negative integer error codes for ad operations as companion constants on an ErrorCode
 * subclass, so callers can use them without an instance; the codes range from -200001 to -209999.
 */
package com.bytedance.ttgame.module.ad.api

import com.bytedance.ttgame.base.ErrorCode

class ApplovinErrorCode : ErrorCode() {

    companion object {
        const val AD_UNKNOWN_ERROR = -209999

        // Device not eligible
        const val AD_DEVICE_NOT_ELIGIBLE_ERROR = -200001

        // 超时
        const val AD_TIMEOUT_ERROR = -200002

        // 无网
        const val AD_NO_INTERNET_ERROR = -200003

        // 获取广告失败
        const val AD_LOAD_FAIL_ERROR = -200004

        const val AD_APPLOVIN_FAIL_ERROR = -200005

        // 过期的错误码
        const val AD_EXPIRED_ERROR = -202001
    }
}
