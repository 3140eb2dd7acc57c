/* Stand-in for the forked Retrofit HTTP client's call (outside code): one request to a server. */
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {
    SsResponse<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();
}
