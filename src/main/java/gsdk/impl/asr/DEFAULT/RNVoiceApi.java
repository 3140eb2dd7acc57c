package gsdk.impl.asr.DEFAULT;

/** The voice-message API that React Native pages may call; none of its calls is made yet. */
public class RNVoiceApi {
}
