package com.bytedance.ttgame.sdk.module.account.api;

import com.google.gson.annotations.SerializedName;

/** The server's detailed reason for a refused request. */
public class TTDetailErrorInfo {
    @SerializedName("error_code")
    public int errorCode;
    @SerializedName("detail_error_code")
    public int detailErrorCode;
    @SerializedName("detail_error_msg")
    public String detailErrorMsg;
}
