package com.bytedance.ttgame.main.internal;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's own versions and the game user's settings. */
public interface IGameSdkConfigService extends IModuleApi {
    String getSdkVersion();

    String getGlobalSdkVersion();

    String getGMPatchVersion();

    void setLoginWay(String loginWay);

    String getLoginWay();

    void setsUserId(long userId);

    long getsUserId();

    /** Forgets the logged-in user. */
    void resetUserInfo();

    /** Id of this process's login session, sent with logins. */
    String getLoginId();

    /** 1 when the SDK's login screens are shown, 0 for logins without UI. */
    int getUiFlag();

    /** Id of this installation, made on first use. */
    String getUniqueId();
}
