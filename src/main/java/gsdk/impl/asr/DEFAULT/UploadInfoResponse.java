/*
 * Gson-mapped reply to a voice upload: code 0 means success, and data carries the server's
 * voice_id.
 */
package gsdk.impl.asr.DEFAULT;

import com.google.gson.annotations.SerializedName;

public class UploadInfoResponse {
    public int code;
    public String message;
    public Data data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class Data {
        @SerializedName("voice_id")
        public String voiceId;
    }
}
