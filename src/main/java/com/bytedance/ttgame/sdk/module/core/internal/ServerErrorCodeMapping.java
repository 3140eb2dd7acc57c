package com.bytedance.ttgame.sdk.module.core.internal;

/** Maps an error code of the SDK's servers to the public error code; the raw code travels as the extra code. */
public final class ServerErrorCodeMapping {
    public static final int SERVER_ERROR = -105000;

    private ServerErrorCodeMapping() {
    }

    public static int convertServerErrorCode(int serverCode) {
        return serverCode == 0 ? 0 : SERVER_ERROR;
    }
}
