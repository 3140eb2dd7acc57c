package gsdk.impl.ad.DEFAULT

import com.bytedance.ttgame.base.GSDKError

object AdErrorMapper {
  /** Maps an AppLovin MAX error code to a GSDK error. */
  @JvmStatic
  fun toGsdkError(maxSdkError: Int): GSDKError {
    val msg: String
    val customCode: Int
    // Each known AppLovin MAX code gets its own GSDK code. Anything unlisted falls to -209999.
    when (maxSdkError) {
      204 -> {
        customCode = -200001
        msg = "no ads are currently eligible for your device"
      }
      -5001 -> {
        customCode = -200004
        msg = "ad failed to load due to various reasons (such as no networks being able to fill)"
      }
      -5601 -> {
        customCode = -202001
        msg = "the provided Activity instance has been garbage collected while the AppLovin MAX SDK attempts to re-load an expired ad"
      }
      -5201 -> {
        customCode = -200005
        msg = "an internal state error with the AppLovin MAX SDK"
      }
      -102 -> {
        customCode = -200002
        msg = "ad request timed out (usually due to poor connectivity)"
      }
      -103 -> {
        customCode = -200003
        msg = "device is not connected to the internet (e.g. airplane mode)"
      }
      else -> {
        customCode = -209999
        msg = "unknown error"
      }
    }
    // The raw MAX code is kept as the third argument, so unmapped codes can still be told apart.
    return GSDKError(customCode, msg, maxSdkError, "")
  }
}
