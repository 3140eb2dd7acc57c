/*
 * Stand-in for the SDK's own servers (account, voice, pay, download, share, telemetry, analytics): one JDK
 * HttpServer at the host and port of the server_base_url setting, with in-memory state. ROUTES maps a path to the
 * Route that answers it from what was sent; each module adds the routes its requests call.
 * Every reply carries a log id header.
 */
package sdkserver;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SdkServer {
    /** Answers a request; fields are its query and form body, decoded. */
    public interface Route {
        void handle(HttpExchange exchange, Map<String, String> fields) throws IOException;
    }

    public static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final AtomicLong LOG_IDS = new AtomicLong();
    private static HttpServer server;

    static {
        VoiceServer.addRoutes(ROUTES);
        PayServer.addRoutes(ROUTES);
        DownloadServer.addRoutes(ROUTES);
        ShareServer.addRoutes(ROUTES);
        LogServer.addRoutes(ROUTES);
        AccountRoutes.addRoutes(ROUTES);
    }

    /** Starts it, once the SDK has loaded its settings. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            URI uri = URI.create(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getServerBaseUrl());
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", SdkServer::dispatch);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try (exchange) {
            exchange.getResponseHeaders().set("X-Log-Id", String.valueOf(LOG_IDS.incrementAndGet()));
            Route route = ROUTES.get(exchange.getRequestURI().getPath());
            if (route == null) {
                send(exchange, 404, "{\"message\":\"no route\"}");
                return;
            }
            Map<String, String> fields = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
            }
            route.handle(exchange, fields);
        }
    }

    private static void parse(String encoded, Map<String, String> fields) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String field : encoded.split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
    }
}
