/*
 * A BaseResponse typed to carry SuccessionCodeData as its payload.
 */
package gsdk.library.tt_sdk_account_impl;

import com.bytedance.ttgame.rocketapi.account.internal.SuccessionCodeData;
import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;

public class SuccessionCodeResponse extends BaseResponse<SuccessionCodeData> {
}
