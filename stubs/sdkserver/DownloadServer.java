/* Stand-in for the SDK's file server (part of SdkServer): a file of FILES by the name in the query, whole (200) or the range asked for (206). */
package sdkserver;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadServer {
    public static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static void addRoutes(Map<String, SdkServer.Route> routes) {
        routes.put("/gsdk/download", (exchange, fields) -> {
            byte[] file = FILES.get(String.valueOf(fields.get("name")));
            if (file == null) {
                SdkServer.send(exchange, 404, "{\"message\":\"no such file\"}");
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = file.length - 1;
            if (range != null) {
                String[] bounds = range.substring("bytes=".length()).split("-", 2);
                from = Integer.parseInt(bounds[0]);
                to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            }
            SdkServer.send(exchange, range == null ? 200 : 206, Arrays.copyOfRange(file, from, to + 1));
        });
    }
}
