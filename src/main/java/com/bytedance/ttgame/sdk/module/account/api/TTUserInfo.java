package com.bytedance.ttgame.sdk.module.account.api;

/** The logged-in SDK account as the game sees it. */
public class TTUserInfo {
    public long userId;
    public int userType;
    public String token;
    public String ttUserId;
    public int isScLogin;

    public String getToken() {
        return token;
    }
}
