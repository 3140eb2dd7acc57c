/* Stand-in for the forked Retrofit HTTP client's response (outside code). */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public class SsResponse<T> {
    private final int code;
    private final Response raw;
    private final List<Header> headers;
    private final T body;

    public SsResponse(int code, String reason, List<Header> headers, T body) {
        this.code = code;
        this.raw = new Response(reason);
        this.headers = headers;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    /** The decoded body of a 2xx reply, else null. */
    public T body() {
        return body;
    }

    public List<Header> headers() {
        return headers;
    }

    public Response raw() {
        return raw;
    }
}
