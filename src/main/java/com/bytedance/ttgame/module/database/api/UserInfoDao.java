package com.bytedance.ttgame.module.database.api;

import androidx.lifecycle.LiveData;

import java.util.List;

/** The accounts that logged in on this device, the most recent first. */
public interface UserInfoDao {
    /** Emits the history once it is read, an empty list when there is none. */
    LiveData<List<UserInfoData>> getHistoryAccount();

    List<UserInfoData> loadHistoryAccount();

    /** Inserts or replaces the account (by user id) as the most recent one. */
    void saveAccount(UserInfoData account);

    /** Removes the account with this user id; returns the rows removed. */
    int deleteAccount(UserInfoData account);
}
