/*
 * Stand-in for the SDK's voice server (part of SdkServer): it issues upload credentials, stores
 * uploaded audio under an object key, registers a stored object as a voice message with a new
 * voice id, and serves a voice's audio by id.
 */
package sdkserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class VoiceServer {
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** Voice id to its object key, and its language and region. */
    private static final Map<String, Map<String, String>> VOICES = new ConcurrentHashMap<>();
    private static final AtomicLong VOICE_IDS = new AtomicLong();

    static void addRoutes(Map<String, SdkServer.Route> routes) {
        routes.put("/voice/upload_params", (exchange, fields) -> {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            Map<String, String> data = Map.of("user_key", "voice", "authorization", token,
                    "upload_domain", "http://" + exchange.getRequestHeaders().getFirst("Host"));
            SdkServer.send(exchange, 200, new JSONObject(Map.of("code", 0, "message", "success", "data", data)).toString());
        });
        routes.put("/voice/upload", (exchange, fields) -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!TOKENS.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
                SdkServer.send(exchange, 401, "{\"message\":\"bad authorization\"}");
                return;
            }
            String key = "tos-" + UUID.randomUUID();
            OBJECTS.put(key, body);
            SdkServer.send(exchange, 200, new JSONObject(Map.of("key", key)).toString());
        });
        routes.put("/voice/info", (exchange, fields) -> {
            Map<String, Object> reply = Map.of("code", 1404, "message", "unknown voice object");
            if (OBJECTS.containsKey(String.valueOf(fields.get("voice_id")))) {
                String voiceId = "v-" + VOICE_IDS.incrementAndGet();
                VOICES.put(voiceId, Map.copyOf(fields));
                reply = Map.of("code", 0, "message", "success", "data", Map.of("voice_id", voiceId));
            }
            SdkServer.send(exchange, 200, new JSONObject(reply).toString());
        });
        routes.put("/voice/download", (exchange, fields) -> {
            Map<String, String> voice = VOICES.get(String.valueOf(fields.get("voice_id")));
            if (voice == null) {
                SdkServer.send(exchange, 404, "{\"message\":\"unknown voice\"}");
                return;
            }
            byte[] audio = OBJECTS.get(voice.get("voice_id"));
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            SdkServer.send(exchange, 200, audio);
        });
    }
}
