/*
 * Gson-mapped reply holding the upload parameters: code 0 means success, and data carries the user
 * key, authorization and upload domain.
 */
package gsdk.impl.asr.DEFAULT;

import com.google.gson.annotations.SerializedName;

public class UploadParamsResponse {
    public int code;
    public String message;
    public UploadParams data;

    public boolean isSuccess() {
        return code == 0;
    }

    public static class UploadParams {
        @SerializedName("user_key")
        public String userKey;
        public String authorization;
        @SerializedName("upload_domain")
        public String uploadDomain;

        @Override
        public String toString() {
            // authorization is left out, so logging these params does not print it.
            return "UploadParams{userKey='" + userKey + "', uploadDomain='" + uploadDomain + "'}";
        }
    }
}
