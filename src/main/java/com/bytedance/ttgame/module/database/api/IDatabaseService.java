/*
 * Declares access to the account history DAO.
 */
package com.bytedance.ttgame.module.database.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The SDK's local database. */
public interface IDatabaseService extends IModuleApi {
    UserInfoDao getUserInfoDao();
}
