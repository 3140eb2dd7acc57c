/*
 * Adds create, a shorter name for the asr package's createError.
 */
package gsdk.impl.voice.DEFAULT;

import com.bytedance.ttgame.base.GSDKError;

public class VoiceErrors extends gsdk.impl.asr.DEFAULT.VoiceErrors {
    public static GSDKError create(int code, String msg) {
        return createError(code, msg);
    }
}
