package com.bytedance.ttgame.sdk.module.account.pojo;

import com.bytedance.ttgame.sdk.module.account.api.TTDetailErrorInfo;
import com.google.gson.annotations.SerializedName;

/** The server's answer to a switch: message "success" when allowed. */
public class TTSwitchAccountResponse {
    public String message;
    public Data data;
    @SerializedName("detail_error_info")
    public TTDetailErrorInfo detailErrorInfo;

    public static class Data {
        public int error_code;
    }
}
