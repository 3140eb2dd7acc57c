/*
 * Builds a GSDKError for a speech error code and message through VoiceErrors.
 */
package gsdk.impl.asr.DEFAULT

import com.bytedance.ttgame.base.GSDKError

object AsrError {
    fun create(code: Int, msg: String?): GSDKError = VoiceErrors.createError(code, msg)
}
