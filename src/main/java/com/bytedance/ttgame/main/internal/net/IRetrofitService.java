package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** Makes the clients of the SDK's servers. */
public interface IRetrofitService extends IModuleApi {
    Retrofit createNewRetrofit(String baseUrl);
}
