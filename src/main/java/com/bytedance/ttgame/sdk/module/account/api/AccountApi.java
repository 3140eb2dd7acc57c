/*
 * Declares the account server's POST endpoints for succession codes, second entry, account
 * switching, platform binding and unbinding, and email linking. Each call returns LiveData, so the
 * request's ApiResponse reaches observers instead of being returned directly. Succession-code
 * creation, query and change answer with SuccessionCodeResponse. Switching answers with
 * TTSwitchAccountResponse, and the other calls with UserInfoResponse.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.main.internal.net.ApiResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.TTSwitchAccountResponse;
import com.bytedance.ttgame.sdk.module.account.pojo.UserInfoResponse;

import gsdk.library.tt_sdk_account_impl.SuccessionCodeResponse;

import java.util.Map;

/** The account server's requests; the flag is not sent, the map is the form body. */
public interface AccountApi {
    @POST("/account/succession_code/create")
    LiveData<ApiResponse<SuccessionCodeResponse>> createCode(boolean withCommonParams, Map<String, Object> params);

    /**
     * Signing in with a succession code answers with account data instead of code data.
     */
    @POST("/account/succession_code/login")
    LiveData<ApiResponse<UserInfoResponse>> codeLogin(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/succession_code/query")
    LiveData<ApiResponse<SuccessionCodeResponse>> queryCode(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/succession_code/change")
    LiveData<ApiResponse<SuccessionCodeResponse>> changeCode(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/second_enter")
    LiveData<ApiResponse<UserInfoResponse>> secondEnter(boolean withCommonParams, Map<String, Object> params);

    /**
     * The only call whose answer is a switch response, with no BaseResponse envelope.
     */
    @POST("/account/switch")
    LiveData<ApiResponse<TTSwitchAccountResponse>> switchAccount(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/bind/authorize")
    LiveData<ApiResponse<UserInfoResponse>> authorize(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/bind")
    LiveData<ApiResponse<UserInfoResponse>> bind(boolean withCommonParams, Map<String, Object> params);

    /**
     * The forced variant of bind, with the same response type.
     */
    @POST("/account/bind/force")
    LiveData<ApiResponse<UserInfoResponse>> forceRebind(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/unbind")
    LiveData<ApiResponse<UserInfoResponse>> unbind(boolean withCommonParams, Map<String, Object> params);

    /**
     * Both the code request and the email bind answer with account data.
     */
    @POST("/account/email/send_code")
    LiveData<ApiResponse<UserInfoResponse>> sendEmailCode(boolean withCommonParams, Map<String, Object> params);

    @POST("/account/email/bind")
    LiveData<ApiResponse<UserInfoResponse>> bindEmail(boolean withCommonParams, Map<String, Object> params);
}
