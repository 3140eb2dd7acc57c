/*
 * The game-facing account as plain public fields with a few accessors. getConnect_infos returns
 * the field's own list, so changes made through it show in this object.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import com.bytedance.ttgame.module.database.api.ConnectInfoData;

import java.util.List;

/** The logged-in SDK account as the game sees it. */
public class TTUserInfo {
    public long userId;
    public int userType;
    public String token;
    public String ttUserId;
    public int isScLogin;
    /**
     * May be null when it was never set.
     */
    public List<ConnectInfoData> connectInfos;
    public String email;
    public int bindType;
    public int bindStatus;
    /**
     * Stays 0 until setConflictUserId is called, like the other bind fields' defaults.
     */
    public long conflictUserId;

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public long getUserId() {
        return userId;
    }

    public List<ConnectInfoData> getConnect_infos() {
        return connectInfos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setConflictUserId(long conflictUserId) {
        this.conflictUserId = conflictUserId;
    }
}
