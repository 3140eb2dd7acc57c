/*
 * Holds one SDK error as an immutable code and message, plus an optional underlying code and
 * message. The five-argument constructor is the only one that sets additionalInfo.
 */
package com.bytedance.ttgame.base;

/**
 * An SDK error: a code and message, and optionally the code and message of the underlying
 * (extra) error that caused it.
 */
public class GSDKError {
    private final int code;
    private final String message;
    private final int extraErrorCode;
    private final String extraErrorMessage;
    private String additionalInfo;

    public GSDKError(int code, String message) {
        // Without an underlying error, the extra code is 0 and the extra message is null.
        this(code, message, 0, null);
    }

    public GSDKError(int code, String message, int extraErrorCode, String extraErrorMessage) {
        this.code = code;
        this.message = message;
        this.extraErrorCode = extraErrorCode;
        this.extraErrorMessage = extraErrorMessage;
    }

    public GSDKError(int code, String message, int extraErrorCode, String extraErrorMessage, String additionalInfo) {
        this(code, message, extraErrorCode, extraErrorMessage);
        // additionalInfo stays null when either shorter constructor is used.
        this.additionalInfo = additionalInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }

    public String getExtraErrorMessage() {
        return extraErrorMessage;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    @Override
    public String toString() {
        // additionalInfo is left out of this text, so two errors that differ only in it print the
        // same.
        return "GSDKError{code=" + code + ", message='" + message + "', extraErrorCode=" + extraErrorCode
                + ", extraErrorMessage='" + extraErrorMessage + "'}";
    }
}
