/*
 * Translates AppLovin MAX numeric error codes into GSDKError values that carry a mapped GSDK code
 * and a readable message; any code without its own case falls back to the unknown error.
 */
package gsdk.impl.ad.DEFAULT

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.ad.api.ApplovinErrorCode

object AdErrorMapper {
  /** Maps an AppLovin MAX error code to a GSDK error. */
  @JvmStatic
  fun toGsdkError(maxSdkError: Int): GSDKError {
    val msg: String
    val customCode: Int
    // Every branch assigns both vals exactly once, which is what lets them be declared without
    // initializers above; for example, -102 yields AD_TIMEOUT_ERROR with the timeout message.
    when (maxSdkError) {
      204 -> {
        customCode = ApplovinErrorCode.AD_DEVICE_NOT_ELIGIBLE_ERROR
        msg = "no ads are currently eligible for your device"
      }
      -5001 -> {
        customCode = ApplovinErrorCode.AD_LOAD_FAIL_ERROR
        msg = "ad failed to load due to various reasons (such as no networks being able to fill)"
      }
      -5601 -> {
        customCode = ApplovinErrorCode.AD_EXPIRED_ERROR
        msg = "the provided Activity instance has been garbage collected while the AppLovin MAX SDK attempts to re-load an expired ad"
      }
      -5201 -> {
        customCode = ApplovinErrorCode.AD_APPLOVIN_FAIL_ERROR
        msg = "an internal state error with the AppLovin MAX SDK"
      }
      -102 -> {
        customCode = ApplovinErrorCode.AD_TIMEOUT_ERROR
        msg = "ad request timed out (usually due to poor connectivity)"
      }
      -103 -> {
        customCode = ApplovinErrorCode.AD_NO_INTERNET_ERROR
        msg = "device is not connected to the internet (e.g. airplane mode)"
      }
      else -> {
        customCode = ApplovinErrorCode.AD_UNKNOWN_ERROR
        msg = "unknown error"
      }
    }
    // The raw MAX code is passed through unchanged beside the mapped code, so 999 gives
    // AD_UNKNOWN_ERROR with 999 still attached.
    return GSDKError(customCode, msg, maxSdkError, "")
  }
}
