package com.bytedance.ttgame.sdk.module.account.api;

/** A change of the login state, posted on EventBus; type 3 is a bind or unbind result. */
public class LoginStatusEvent {
    public final TTUserInfoResult result;
    public final int type;

    public LoginStatusEvent(TTUserInfoResult result, int type) {
        this.result = result;
        this.type = type;
    }
}
