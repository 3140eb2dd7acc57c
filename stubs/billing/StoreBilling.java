/*
 * Stand-in for the app store's billing service: every purchase is unpaid unless a test's own call
 * set the store paid. Paid orders are kept in memory, where the pay server stand-in checks them.
 */
package billing;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class StoreBilling {
    private static final Set<String> PAID_ORDERS = ConcurrentHashMap.newKeySet();
    private static final AtomicLong IDS = new AtomicLong();
    private static volatile boolean paid;

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The order id of a paid purchase of productId, or null: unpaid. */
    public static String purchase(String productId) {
        if (!paid) {
            return null;
        }
        String orderId = productId + "." + IDS.incrementAndGet();
        PAID_ORDERS.add(orderId);
        return orderId;
    }

    public static boolean isPaid(String orderId) {
        return orderId != null && PAID_ORDERS.contains(orderId);
    }
}
