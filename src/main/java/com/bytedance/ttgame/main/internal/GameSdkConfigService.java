/*
 * Keeps the build's version strings from MainBuildConfig, the current login way and user id in
 * memory, and a per-install unique id in the "gsdk_sp" preferences. ModuleManager caches one
 * instance, so loginId, created with it, stays fixed for the process.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

import gsdk.impl.main.DEFAULT.MainBuildConfig;

import java.util.UUID;

public class GameSdkConfigService implements IGameSdkConfigService {
    private final String loginId = UUID.randomUUID().toString();
    private String loginWay;
    /**
     * 0 both before any user is set and after resetUserInfo.
     */
    private long sUserId;

    @Override
    public String getSdkVersion() {
        return MainBuildConfig.VERSION_NAME;
    }

    @Override
    public String getGlobalSdkVersion() {
        return MainBuildConfig.VERSION_NAME;
    }

    @Override
    public String getGMPatchVersion() {
        // The patch version reported is the build's commit id.
        return MainBuildConfig.COMMIT_ID;
    }

    @Override
    public void setLoginWay(String loginWay) {
        this.loginWay = loginWay;
    }

    @Override
    public String getLoginWay() {
        return loginWay;
    }

    @Override
    public void setsUserId(long userId) {
        sUserId = userId;
    }

    @Override
    public long getsUserId() {
        return sUserId;
    }

    @Override
    public void resetUserInfo() {
        // Only the user id is cleared; loginWay keeps its value.
        sUserId = 0;
    }

    @Override
    public String getLoginId() {
        return loginId;
    }

    @Override
    public int getUiFlag() {
        // Returns 0 whatever the login flow.
        return 0;
    }

    @Override
    public synchronized String getUniqueId() {
        // Needs ModuleManager.appContext set first.
        SharedPreferences sp = ModuleManager.INSTANCE.getAppContext().getSharedPreferences("gsdk_sp", Context.MODE_PRIVATE);
        // Synchronized check-then-write, so concurrent first callers share one id; apply makes it
        // readable just below.
        if (!sp.contains("unique_id")) {
            sp.edit().putString("unique_id", UUID.randomUUID().toString()).apply();
        }
        return sp.getString("unique_id", "");
    }
}
