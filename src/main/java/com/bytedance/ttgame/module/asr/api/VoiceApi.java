/*
 * Retrofit-style declarations of the voice server endpoints; each method returns a Call that the
 * caller executes.
 */
package com.bytedance.ttgame.module.asr.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.mime.TypedInput;

import gsdk.impl.asr.DEFAULT.UploadInfoResponse;
import gsdk.impl.asr.DEFAULT.UploadParamsResponse;

import java.util.Map;

/** The voice server: upload credentials, voice registration, and a voice's audio by id. */
public interface VoiceApi {
    @GET("/voice/upload_params")
    Call<UploadParamsResponse> fetchVoiceUploadParams();

    @POST("/voice/info")
    Call<UploadInfoResponse> uploadVoiceInfo(Map<String, String> params);

    /**
     * The audio comes back as a raw TypedInput, not parsed JSON.
     */
    @GET("/voice/download")
    Call<TypedInput> downloadVoice(Map<String, String> query);
}
