/* Stand-in for the forked Retrofit HTTP client's callback (outside code), called on the main thread. */
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
