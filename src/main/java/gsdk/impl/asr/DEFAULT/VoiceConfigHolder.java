/*
 * Interface pairing an isActive flag with access to a VoiceMessageConfig.
 */
package gsdk.impl.asr.DEFAULT;

import com.bytedance.ttgame.module.asr.api.voice.VoiceMessageConfig;

public interface VoiceConfigHolder {
    boolean isActive();

    VoiceMessageConfig getConfig();
}
