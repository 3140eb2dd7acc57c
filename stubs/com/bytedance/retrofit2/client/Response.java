/* Stand-in for the forked Retrofit HTTP client's raw response (outside code): the status line's reason. */
package com.bytedance.retrofit2.client;

public class Response {
    private final String reason;

    public Response(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
