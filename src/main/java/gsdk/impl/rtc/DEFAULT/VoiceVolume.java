package gsdk.impl.rtc.DEFAULT;

/** The volume of one speaker. */
public class VoiceVolume {
    public final String uid;
    public final int volume;

    public VoiceVolume(String uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }
}
