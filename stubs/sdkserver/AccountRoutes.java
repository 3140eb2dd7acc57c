/*
 * Stand-in for the account server: in-memory users (token, user type, platform id), their
 * succession codes and the switch between linked accounts (by their own or a linked platform id).
 * A wrong succession code marks its id, so the next login with it first asks for the risk
 * verification (the shark code). Users are made by POST /account/user/create (user_type,
 * succession_code, multi_bind_status), as a sign-in service would make them.
 * Binds: a platform access token authorized for a session is bound to its user, unless another user
 * holds that platform account (-1014) and the bind is not forced. An email is linked with the code
 * last sent to it for that session.
 */
package sdkserver;

import com.bytedance.ttgame.sdk.module.account.pojo.BaseResponse;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountRoutes {
    private static final AtomicLong IDS = new AtomicLong(7000);
    private static final Map<String, JSONObject> USERS_BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final Set<String> SUSPECT_IDS = ConcurrentHashMap.newKeySet();
    private static final Map<String, JSONObject> AUTHORIZED = new ConcurrentHashMap<>();
    private static final Map<String, String[]> EMAIL_CODES = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    static void addRoutes(Map<String, SdkServer.Route> routes) {
        routes.put("/account/user/create", (exchange, fields) -> {
            reply(exchange, 0, "success", put(newUser(Integer.parseInt(fields.getOrDefault("user_type", "1")), fields.get("succession_code")),
                    "multi_bind_status", Boolean.parseBoolean(fields.get("multi_bind_status"))));
        });
        routes.put("/account/second_enter", (exchange, fields) -> {
            JSONObject user = USERS_BY_TOKEN.get(String.valueOf(fields.get("token")));
            if (user == null || !String.valueOf(user.optLong("user_id")).equals(fields.get("user_id"))) {
                reply(exchange, 1002, "session expired", null);
            } else {
                reply(exchange, 0, "success", user);
            }
        });
        routes.put("/account/switch", (exchange, fields) -> {
            JSONObject target = null;
            for (JSONObject user : USERS_BY_TOKEN.values()) {
                target = user.optString("tt_user_id").equals(fields.get("tt_user_id")) || linked(user, fields.get("tt_user_id")) ? user : target;
            }
            JSONObject answer = new JSONObject();
            boolean allowed = USERS_BY_TOKEN.containsKey(String.valueOf(fields.get("token"))) && target != null;
            put(answer, "message", allowed ? "success" : "switch refused");
            put(answer, "data", put(new JSONObject(), "error_code", allowed ? 0 : 1003));
            if (!allowed) {
                put(answer, "detail_error_info", put(put(put(new JSONObject(), "error_code", 1003),
                        "detail_error_code", target == null ? 1 : 2), "detail_error_msg", target == null ? "no such account" : "not logged in"));
            }
            SdkServer.send(exchange, 200, answer.toString());
        });
        routes.put("/account/bind/authorize", (exchange, fields) -> {
            String token = String.valueOf(fields.get("token"));
            if (!USERS_BY_TOKEN.containsKey(token)) {
                reply(exchange, 1002, "session expired", null);
                return;
            }
            String puid = fields.get("access_token");
            AUTHORIZED.put(token, put(put(new JSONObject(), "puid", puid), "user_type", Integer.parseInt(fields.get("user_type"))));
            reply(exchange, 0, "success", put(new JSONObject(), "tt_user_id", puid));
        });
        routes.put("/account/bind", AccountRoutes::bind);
        routes.put("/account/bind/force", AccountRoutes::bind);
        routes.put("/account/unbind", (exchange, fields) -> {
            JSONObject user = USERS_BY_TOKEN.get(String.valueOf(fields.get("token")));
            int type = Integer.parseInt(fields.getOrDefault("unbind_type", "0"));
            JSONArray connects = user == null ? new JSONArray() : user.optJSONArray("connect_infos");
            if (!remove(connects, type, null)) {
                reply(exchange, 1008, user == null ? "session expired" : "not linked", null);
                return;
            }
            if (user.optInt("user_type") == type) {
                put(user, "user_type", connects.length() > 0 ? connects.optJSONObject(0).optInt("user_type") : 1);
            }
            reply(exchange, 0, "success", user);
        });
        routes.put("/account/email/send_code", (exchange, fields) -> {
            String token = String.valueOf(fields.get("token"));
            if (!USERS_BY_TOKEN.containsKey(token)) {
                reply(exchange, 1002, "session expired", null);
                return;
            }
            EMAIL_CODES.put(token, new String[]{fields.get("email"), String.valueOf(100000 + (int) (Math.random() * 900000))});
            reply(exchange, 0, "success", null);
        });
        routes.put("/account/email/bind", (exchange, fields) -> {
            String token = String.valueOf(fields.get("token"));
            String[] sent = EMAIL_CODES.get(token);
            if (sent == null || !sent[1].equals(fields.get("code"))) {
                reply(exchange, 1009, "wrong verification code", null);
                return;
            }
            EMAIL_CODES.remove(token);
            reply(exchange, 0, "success", put(USERS_BY_TOKEN.get(token), "email", sent[0]));
        });
        routes.put("/account/succession_code/create", (exchange, fields) -> saveCode(exchange, fields, false));
        routes.put("/account/succession_code/change", (exchange, fields) -> saveCode(exchange, fields, true));
        routes.put("/account/succession_code/query", (exchange, fields) -> {
            JSONObject user = USERS_BY_TOKEN.get(String.valueOf(fields.get("token")));
            String id = user == null ? null : user.optString("succession_id", null);
            if (id == null) {
                reply(exchange, 1006, user == null ? "not logged in" : "no succession code", null);
            } else {
                reply(exchange, 0, "success", code(id));
            }
        });
        routes.put("/account/succession_code/login", (exchange, fields) -> {
            String id = fields.get("succession_id");
            String[] entry = CODES.get(String.valueOf(id));
            if (entry == null || !entry[0].equals(fields.get("succession_code"))) {
                if (entry != null) {
                    SUSPECT_IDS.add(id);
                }
                reply(exchange, 1001, "wrong succession code", null);
            } else if (SUSPECT_IDS.remove(id)) {
                reply(exchange, BaseResponse.SHARK_PROCESSING_CODE, "verification required", null);
            } else {
                JSONObject user = USERS_BY_TOKEN.remove(entry[1]);
                String token = UUID.randomUUID().toString();
                put(user, "token", token);
                USERS_BY_TOKEN.put(token, user);
                entry[1] = token;
                reply(exchange, 0, "success", user);
            }
        });
    }

    /** Makes a user with this succession code: its fields and succession_id. */
    public static synchronized JSONObject newUser(int userType, String successionCode) {
        long id = IDS.incrementAndGet();
        String token = UUID.randomUUID().toString();
        JSONObject connect = put(put(new JSONObject(), "puid", "p" + id), "user_type", userType);
        JSONObject user = put(put(put(put(put(new JSONObject(), "user_id", id), "user_type", userType), "token", token),
                "tt_user_id", "p" + id), "connect_infos", new JSONArray().put(connect));
        USERS_BY_TOKEN.put(token, user);
        if (successionCode != null) {
            newCode(user, successionCode, token);
        }
        return user;
    }

    /** The code last sent to this address, as its mailbox would show it. */
    public static String sentEmailCode(String email) {
        for (String[] sent : EMAIL_CODES.values()) {
            if (sent[0].equals(email)) {
                return sent[1];
            }
        }
        return null;
    }

    private static void bind(HttpExchange exchange, Map<String, String> fields) throws IOException {
        String token = String.valueOf(fields.get("token"));
        JSONObject user = USERS_BY_TOKEN.get(token);
        JSONObject auth = AUTHORIZED.get(token);
        int type = Integer.parseInt(fields.getOrDefault("bind_type", "0"));
        if (user == null || auth == null || auth.optInt("user_type") != type) {
            reply(exchange, 1007, "not authorized", null);
            return;
        }
        JSONObject owner = owner(type, auth.optString("puid"));
        if (owner != null && owner != user && !"1".equals(fields.get("force"))) {
            reply(exchange, -1014, "This account is linked to another user.", put(new JSONObject(), "conflict_user_id", owner.optLong("user_id")));
            return;
        }
        if (owner != null) {
            remove(owner.optJSONArray("connect_infos"), type, auth.optString("puid"));
        }
        JSONArray connects = "1".equals(fields.get("flag")) && fields.get("force") == null ? new JSONArray() : user.optJSONArray("connect_infos");
        remove(connects, type, null);
        put(user, "connect_infos", connects.put(auth));
        if ("1".equals(fields.get("flag")) || user.optInt("user_type") == 1) {
            put(user, "user_type", type);
        }
        AUTHORIZED.remove(token);
        reply(exchange, 0, "success", user);
    }

    /** The user holding this platform account. */
    private static JSONObject owner(int type, String puid) {
        for (JSONObject user : USERS_BY_TOKEN.values()) {
            JSONArray connects = user.optJSONArray("connect_infos");
            for (int i = 0; i < connects.length(); i++) {
                if (matches(connects.optJSONObject(i), type, puid)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** Whether this platform id is one of the user's linked platform accounts. */
    private static boolean linked(JSONObject user, String puid) {
        JSONArray connects = user.optJSONArray("connect_infos");
        for (int i = 0; i < connects.length(); i++) {
            if (connects.optJSONObject(i).optString("puid").equals(puid)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the platform accounts of this type (and puid, unless null); true when one was there. */
    private static boolean remove(JSONArray connects, int type, String puid) {
        boolean removed = false;
        for (int i = connects.length() - 1; i >= 0; i--) {
            if (matches(connects.optJSONObject(i), type, puid)) {
                connects.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static boolean matches(JSONObject connect, int type, String puid) {
        return connect.optInt("user_type") == type && (puid == null || puid.equals(connect.optString("puid")));
    }

    private static void saveCode(HttpExchange exchange, Map<String, String> fields, boolean change) throws IOException {
        String token = String.valueOf(fields.get("token"));
        JSONObject user = USERS_BY_TOKEN.get(token);
        String id = user == null ? null : user.optString("succession_id", null);
        if (user == null || change && id == null) {
            reply(exchange, 1004, user == null ? "not logged in" : "no succession code", null);
            return;
        }
        if (change) {
            CODES.put(id, new String[]{fields.get("succession_code"), token});
        } else {
            id = newCode(user, fields.get("succession_code"), token);
        }
        reply(exchange, 0, "success", code(id));
    }

    private static String newCode(JSONObject user, String successionCode, String token) {
        CODES.remove(user.optString("succession_id"));
        String id = String.valueOf(IDS.incrementAndGet());
        put(user, "succession_id", id);
        CODES.put(id, new String[]{successionCode, token});
        return id;
    }

    private static JSONObject code(String id) {
        return put(put(new JSONObject(), "succession_id", id), "succession_code", CODES.get(id)[0]);
    }

    private static void reply(HttpExchange exchange, int code, String message, JSONObject data) throws IOException {
        SdkServer.send(exchange, 200, put(put(put(new JSONObject(), "code", code), "message", message), "data", data).toString());
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
