/*
 * The server envelope whose data is an account record.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import com.bytedance.ttgame.module.database.api.UserInfoData;

public class UserInfoResponse extends BaseResponse<UserInfoData> {
}
