package gsdk.impl.voice.DEFAULT;

import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

/** The voice service as its manager sees it: the live config while active. */
public interface VoiceMessageCallback {
    boolean isActive();

    VoiceMessageConfig getConfig();
}
