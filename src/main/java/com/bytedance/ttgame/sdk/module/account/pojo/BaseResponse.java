package com.bytedance.ttgame.sdk.module.account.pojo;

/** The account server's envelope: code 0 is success. */
public class BaseResponse<T> {
    /** The code by which the server asks for a risk verification before it answers. */
    public static final int SHARK_PROCESSING_CODE = 1105;

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isSharkProcessingError() {
        return code == SHARK_PROCESSING_CODE;
    }
}
