package gsdk.impl.rtc.DEFAULT;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

/** Creates the engine's event handler, which is package-private. */
public final class RtcVoice {
    private RtcVoice() {
    }

    public static IRtcEngineEventHandler createEventHandler(RtcVoiceListener listener, RtcVoiceReporter reporter) {
        return new RtcEventHandler(listener, reporter);
    }
}
