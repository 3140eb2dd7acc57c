/*
 * Makes retrofit clients for a base url. They all share one adapter that turns each Call into the
 * LiveData of ApiResponse.
 */
package com.bytedance.ttgame.main.internal.net;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Retrofit;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Clients whose methods return Call or LiveData of ApiResponse. */
public class RetrofitService implements IRetrofitService {
    private static final Retrofit.CallAdapter LIVE_DATA = new Retrofit.CallAdapter() {
        @Override
        public Type responseType(Type returnType) {
            // Unwraps two type levels, so LiveData<ApiResponse<User>> gives User. The return type
            // must be parameterized twice, or these casts throw.
            Type apiResponse = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            return ((ParameterizedType) apiResponse).getActualTypeArguments()[0];
        }

        @Override
        public Object adapt(Call<?> call) {
            return ApiResponse.liveData(call);
        }
    };

    @Override
    public Retrofit createNewRetrofit(String baseUrl) {
        return new Retrofit(baseUrl, LIVE_DATA);
    }
}
