/*
 * Builds a GSDKError, passing the code and message twice to its constructor.
 */
package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;

public class VoiceErrors {
    public static GSDKError createError(int code, String msg) {
        return new GSDKError(code, msg, code, msg);
    }
}
