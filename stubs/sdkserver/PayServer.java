/* Stand-in for the SDK's pay server (part of SdkServer): an order's state is Success (2) once the store stand-in has it paid, else Pending (1). */
package sdkserver;

import java.util.Map;

import billing.StoreBilling;

final class PayServer {
    static void addRoutes(Map<String, SdkServer.Route> routes) {
        routes.put("/gsdk/pay/order_state", (exchange, fields) -> SdkServer.send(exchange, 200,
                "{\"data\":{\"status\":" + (StoreBilling.isPaid(fields.get("order_id")) ? 2 : 1) + "}}"));
    }
}
