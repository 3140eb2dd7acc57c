/*
 * Holds a bridge call's code, message and data and serializes them for the page. The Companion
 * factories are the only way to build one and fix the code at 0 for success or 1 for errors.
 */
package gsdk.library.wrapper_jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/** A bridge call's result: code 0 with data, or 1 with a message (and data). */
public final class BridgeResult {
    final int code;
    final String msg;
    final JSONObject data;

    private BridgeResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * A null msg or data leaves that key out, because JSONObject.put with a null value removes the
     * key.
     */
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    public static final class Companion {
        public static BridgeResult createSuccessResult(JSONObject data, String msg) {
            return new BridgeResult(0, msg, data);
        }

        public static BridgeResult createErrorResult(String msg, JSONObject data) {
            return new BridgeResult(1, msg, data);
        }
    }
}
