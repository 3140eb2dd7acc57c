/*
 * Wraps an agreement result code in a GSDKError: "success" for 0, "invalid parameter" for the
 * parameter error, and a generic message otherwise.
 */
package gsdk.impl.agreement.DEFAULT

import com.bytedance.ttgame.base.GSDKError
import com.bytedance.ttgame.module.agreement.api.AgreementCode

object AgreementInnerTools {
    fun convert(code: Int): GSDKError = GSDKError(code, when (code) {
        0 -> "success"
        AgreementCode.ERROR_PARAMETER -> "invalid parameter"
        else -> "agreement sdk error"
    })
}
