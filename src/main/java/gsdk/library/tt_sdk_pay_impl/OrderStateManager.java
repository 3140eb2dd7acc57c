/*
 * Polls a server for the state of one order or subscription until the state is final, then reports
 * to a single ResultCallback. setCallback stores the callback and starts the first OrderQuery, and
 * its response comes back through responseListener, which routes it to handleOrderState or
 * handleSubscriptionState. A final state ends polling with onSuccess or onError. Any other state
 * raises retryCount and posts a delayed message to RetryHandler, which calls queryOrderState again
 * on the main thread. Polling ends with error 2041 once retryCount reaches maxRetryCount, and
 * reset drops the callback, the live query and pending retries.
 */
package gsdk.library.tt_sdk_pay_impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.android.pipopay.impl.net.entity.OrderStateResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;
import com.bytedance.android.pipopay.impl.net.entity.SubscriptionOrderStateResponseEntity;

public class OrderStateManager extends BasePayTask {

    /**
     * With this limit, a run of pending responses makes 8 queries spaced 1, 2, 3, 4, 5, 5 and 5
     * seconds apart, then gives up with code 2041 after a further 5 seconds, about 30 seconds in
     * all.
     */
    private static final int defaultMaxRetryCount = 8;
    private ResultCallback<OrderResult> callback;
    private OrderQuery orderQuery;
    private String appId;
    private String orderId;
    private String accessToken;
    private String channel;
    private boolean testMode;
    private OrderRequest request;

    /**
     * Counts responses that were not final; it is checked against maxRetryCount before each query
     * and cleared only by reset.
     */
    private int retryCount = 0;
    private int maxRetryCount = 0;

    private String extraInfo;

    private RetryHandler retryHandler;

    /**
     * One listener shared by every OrderQuery this manager starts.
     */
    ResultCallback<ResponseEntity> responseListener = new ResultCallback<ResponseEntity>() {

        @Override
        public void onSuccess(ResponseEntity entity) {
            // Anything that is not an OrderStateResponseEntity, including null, is cast to the
            // subscription type, so a null entity reaches handleSubscriptionState and is reported
            // there as error 2021.
            if (entity instanceof OrderStateResponseEntity) {
                handleOrderState((OrderStateResponseEntity) entity);
            } else {
                handleSubscriptionState((SubscriptionOrderStateResponseEntity) entity);
            }
        }

        @Override
        public void onError(PayError payError) {
            // After reset the callback is null, so an error from a query that was still in flight
            // is dropped.
            if (callback == null) return;
            callback.onError(payError);
        }
    };

    public OrderStateManager(String appId,
            String orderId,
            String accessToken,
            String channel,
            boolean testMode,
            String extraInfo) {
        // Uses the default limit of 8 queries and TTUserInfoHolder.NOMAL.
        this(appId, orderId, accessToken, defaultMaxRetryCount, channel, testMode, TTUserInfoHolder.NOMAL, extraInfo);
    }

    public OrderStateManager(String appId,
            String orderId,
            String accessToken,
            int maxRetry,
            String channel,
            boolean testMode,
            TTUserInfoHolder ttUserInfoHolder,
            String extraInfo) {
        super(channel);
        this.appId = appId;
        this.orderId = orderId;
        this.accessToken = accessToken;
        this.maxRetryCount = maxRetry;
        // The handler keeps this instance so a delayed retry can call back into queryOrderState.
        this.retryHandler = new RetryHandler(this);
        this.channel = channel;
        this.testMode = testMode;
        this.request = new OrderRequest(appId, orderId, testMode, ttUserInfoHolder);
        this.extraInfo = extraInfo;
    }

    /**
     * Setting the callback is what starts polling, so it must follow construction; calling it
     * again cancels the current query and starts another without clearing retryCount.
     */
    public void setCallback(ResultCallback<OrderResult> callback) {
        this.callback = callback;
        queryOrderState();
    }

    /**
     * 检测订单是否成功
     */
    private void queryOrderState() {

        //销毁上一个queue请求，防止重复请求
        if (orderQuery != null) {
            // Cancelling first keeps a slow earlier query from delivering a second, stale
            // response.
            orderQuery.cancel();
        }

        //1. 检测重试次数
        if (retryCount >= maxRetryCount) {
            PipoLog.error("{PipoPay}",
                    "OrderStateManager: query order state retry count is to maxRetryCount.");
            if (callback != null) {
                PayError payError = new PayError(204, 2041,
                        "google pay success, but query order state timeout because query order state retry count is to maxRetryCount.");
                callback.onError(payError);
            }

            return;
        }

        PipoLog.info("{PipoPay}", "OrderStateManager: query order state, retry count:" + retryCount);

        // first remove all request, then invoke query
        retryHandler.removeMessages(RetryHandler.QUERY_MESSAGE);

        // If validate reports a failure, polling ends here with that error and no query is sent.
        PayError payError = validate();
        if (!payError.isSuccess()) {
            if (callback != null) {
                callback.onError(payError);
            }
            return;
        }

        orderQuery = new OrderQuery(orderId,
                accessToken,
                channel,
                appId,
                testMode,
                extraInfo);
        orderQuery.setCallback(responseListener);
        orderQuery.start();
    }

    @Override
    String getTaskName() {
        return "Query order state";
    }

    @Override
    int getErrorCode() {
        return 204;
    }

    private void handleSubscriptionState(SubscriptionOrderStateResponseEntity entity) {
        if (callback == null) return;

        if (entity == null || entity.data == null || entity.data.subsInfo == null) {
            PipoLog.error("{PipoPay}", "OrderStateManager: onQueryOrderStateSuccess entity == null is " + (entity == null) + (entity != null ? (",entity.data == null is " + (entity.data == null)) : ""));
            callback.onError(new PayError(204, 2021,
                    "entity is null when OrderStateManager.onQuerySubscriptionOrderStateSuccess"));
            return;
        }

        OrderState orderState = OrderState.fromStatus(entity.data.subsInfo.status);

        switch (orderState) {
            default:
                // The count is raised before the delay is computed, so the first retry waits 1
                // second, not 0.
                long delay = computeRetryDelay(++retryCount);
                PipoLog.debug("{PipoPay}", "OrderStateManager: prepare delay " + delay + "s retry query order state.");
                retryHandler.sendEmptyMessageDelayed(RetryHandler.QUERY_MESSAGE, delay * 1000);
                break;
            // These states are final failures, and the state's ordinal becomes the error's second
            // code.
            case Preorder:
            case SusPended:
            case Abandoned:
                callback.onError(
                        new PayError(204,
                                orderState.ordinal(),
                                "query subscription order error because of the entity state, the state is " + orderState.name())
                );
                break;
            // These states count as a settled subscription and end polling with success.
            case Active:
            case Cancelled:
            case Expired:
                callback.onSuccess(
                        new OrderResult()
                                .setAppId(appId)
                                .setOrderId(orderId)
                                .setState(OrderState.fromStatus(entity.data.subsInfo.status))
                );
                break;
        }
    }

    private void handleOrderState(OrderStateResponseEntity entity) {
        if (callback == null) return;

        OrderState orderState;
        // A missing body is mapped to Failed and then handled by whichever branch that state's
        // ordinal selects below.
        if (entity == null || entity.data == null) {
            PipoLog.error("{PipoPay}", "OrderStateManager: onQueryOrderStateSuccess entity == null is " + (entity == null) + (entity != null ? (",entity.data == null is " + (entity.data == null)) : ""));
            orderState = OrderState.Failed;
        } else {
            orderState = OrderState.fromStatus(entity.data.status);
        }

        // Branches on ordinal positions: 2 ends in success, 3 to 5 end in an error carrying the
        // ordinal, and every other state schedules another query.
        switch (orderState.ordinal()) {
            default:
                long delay = computeRetryDelay(++retryCount);
                PipoLog.info("{PipoPay}", "OrderStateManager: prepare delay " + delay + "s retry query order state.");
                retryHandler.sendEmptyMessageDelayed(RetryHandler.QUERY_MESSAGE, delay * 1000);
                break;
            case 3:
            case 4:
            case 5:
                callback.onError(new PayError(204,
                        orderState.ordinal(),
                        "query order error because of the entity state, the state is " + orderState.name())
                );
                break;
            case 2:
                callback.onSuccess(
                        new OrderResult()
                                .setAppId(appId)
                                .setOrderId(orderId)
                                .setState(orderState));
                break;
        }
    }

    public void reset() {
        // With no callback, both response handlers return early, so a response already on its way
        // is ignored.
        callback = null;

        if (orderQuery != null) {
            orderQuery.cancel();
            orderQuery = null;
        }

        // The null token removes every pending message, including scheduled retries.
        retryHandler.removeCallbacksAndMessages(null);

        // Clearing the count lets a later setCallback start a full new run.
        retryCount = 0;
    }

    /**
     * Clamps the count to a delay of 1 to 5 seconds: 0 or 1 gives 1, 3 gives 3, and 7 gives 5.
     */
    private long computeRetryDelay(int retryCount) {
        retryCount = Math.max(retryCount, 1);
        return Math.min(retryCount, 5);
    }

    static class RetryHandler extends Handler {

        private static final int QUERY_MESSAGE = 1;
        private OrderStateManager owner;

        public RetryHandler(OrderStateManager ownerManager) {
            // Bound to the main looper, so each retry runs queryOrderState on the main thread,
            // whatever thread the response arrived on.
            super(Looper.getMainLooper());
            owner = ownerManager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_MESSAGE:
                    owner.queryOrderState();
                    break;
            }
        }
    }
}
