/*
 * Turns each reply or failure of a retrofit Call into one immutable answer. A reply gives its
 * body, an error message for non-2xx codes and the log id header. A thrown failure gives only its
 * text. liveData wraps a Call as a LiveData, which RetrofitService's adapter returns and
 * NetworkOnlyBoundResource observes.
 */
package com.bytedance.ttgame.main.internal.net;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;

/** A server's answer: the body of a 2xx reply, else an error message; with the reply's log id. */
public class ApiResponse<T> {
    static final String LOG_ID = "X-Log-Id";

    public final T body;
    public final String errorMessage;
    public final String logId;

    ApiResponse(SsResponse<T> response) {
        body = response.body();
        // A failed reply's message is its code and reason phrase: code 404 with reason Not Found
        // gives "404 Not Found". The body is still taken as the reply gives it.
        errorMessage = response.isSuccessful() ? null : response.code() + " " + response.raw().getReason();
        String id = null;
        // Header names match ignoring case, and when several headers match, the last one wins.
        for (Header header : response.headers()) {
            if (LOG_ID.equalsIgnoreCase(header.getName())) {
                id = header.getValue();
            }
        }
        logId = id;
    }

    ApiResponse(Throwable error) {
        body = null;
        errorMessage = String.valueOf(error);
        logId = null;
    }

    public boolean isSuccessful() {
        return errorMessage == null;
    }

    /** Sends the call once it is observed; its answer is set on the main thread. */
    static <T> LiveData<ApiResponse<T>> liveData(Call<T> call) {
        return new LiveData<ApiResponse<T>>() {
            private boolean sent;

            @Override
            protected void onActive() {
                // The flag makes the call go out once. An observer that leaves and comes back
                // fires onActive again but does not resend it.
                if (!sent) {
                    sent = true;
                    call.enqueue(new Callback<T>() {
                        @Override
                        public void onResponse(Call<T> c, SsResponse<T> response) {
                            setValue(new ApiResponse<>(response));
                        }

                        @Override
                        public void onFailure(Call<T> c, Throwable t) {
                            setValue(new ApiResponse<>(t));
                        }
                    });
                }
            }
        };
    }
}
