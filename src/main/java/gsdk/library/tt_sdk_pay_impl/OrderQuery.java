/*
 * Builds a Retrofit service on the pay server's base URL, sends one GET for the order state with
 * order_id and app_id, and routes the outcome to the ResultCallback. setCallback must come before
 * start, because both response paths call the callback directly. cancel stops delivery on either
 * path.
 */
package gsdk.library.tt_sdk_pay_impl;

import com.bytedance.android.pipopay.impl.net.entity.OrderStateResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.GET;

import java.util.Map;

import gsdk.library.wrapper_net.RetrofitUtils;

/** Asks the pay server (LoginAccountStore.baseUrl) for an order's state; answers on the main thread, never after cancel(). */
public class OrderQuery {
    interface OrderApi {
        @GET("/gsdk/pay/order_state")
        Call<OrderStateResponseEntity> query(Map<String, String> query);
    }

    private final String orderId;
    private final String appId;
    private ResultCallback<ResponseEntity> callback;
    /**
     * Set by start; a second start replaces it, so cancel reaches only the latest call.
     */
    private Call<OrderStateResponseEntity> call;

    public OrderQuery(String orderId, String accessToken, String channel, String appId, boolean testMode, String extraInfo) {
        this.orderId = orderId;
        this.appId = appId;
    }

    public void setCallback(ResultCallback<ResponseEntity> callback) {
        this.callback = callback;
    }

    public void start() {
        call = RetrofitUtils.INSTANCE.createService(LoginAccountStore.baseUrl, OrderApi.class)
                .query(Map.of("order_id", orderId, "app_id", appId));
        call.enqueue(new Callback<OrderStateResponseEntity>() {
            @Override
            public void onResponse(Call<OrderStateResponseEntity> c, SsResponse<OrderStateResponseEntity> response) {
                // Checked first so that a response racing a cancel() is dropped.
                if (c.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // A non-success HTTP status becomes code 204 with the status as sub-code; for
                    // example a 500 gives PayError(204, 500, ...).
                    callback.onError(new PayError(204, response.code(), "query order state failed"));
                }
            }

            @Override
            public void onFailure(Call<OrderStateResponseEntity> c, Throwable t) {
                if (!c.isCanceled()) {
                    // Transport failures also use code 204, with BuildConfig.INVALID_VALUE as
                    // sub-code and the throwable's text as the message.
                    callback.onError(new PayError(204, BuildConfig.INVALID_VALUE, String.valueOf(t)));
                }
            }
        });
    }

    public void cancel() {
        // Does nothing before start, while no call exists yet.
        if (call != null) {
            call.cancel();
        }
    }
}
