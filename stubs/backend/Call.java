// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One request to the stand-in backend and its answer. Answers of the /api paths use the app's
 * envelope {code, message, data}; code 0 is success (BaseDto.isSuccess).
 */
final class Call {

    final StandInBackend server;
    final String method;
    final String path;
    final Map<String, String> query;
    final Headers headers;
    final byte[] body;
    /** Path segments matched by a {name} part of the route. */
    Map<String, String> params;
    /** The signed-in user, set when the request carries a valid access token. */
    Accounts.User user;

    int status = 200;
    String contentType = "application/json;charset=UTF-8";
    byte[] out = new byte[0];

    private JsonElement json;

    Call(StandInBackend server, String method, String path, Map<String, String> query, Headers headers, byte[] body) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String q(String name) {
        return query.get(name);
    }

    int qi(String name, int def) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    String param(String name) {
        return params == null ? null : params.get(name);
    }

    /** The body as JSON; an empty or unreadable body is JsonNull. */
    JsonElement json() {
        if (json == null) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                json = JsonNull.INSTANCE;
            }
        }
        return json;
    }

    /** The body as a JSON object; anything else gives an empty object. */
    JsonObject obj() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    String s(String key) {
        return Json.str(obj(), key);
    }

    /**
     * Ids sent in a body: a JSON array of strings (how the app sends delete requests), or an
     * object with one of the given list or single-id keys.
     */
    List<String> ids(String... keys) {
        List<String> list = new ArrayList<>();
        JsonElement e = json();
        if (e.isJsonArray()) {
            addAll(list, e.getAsJsonArray());
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : keys) {
                JsonElement v = o.get(key);
                if (v == null || v.isJsonNull()) {
                    continue;
                }
                if (v.isJsonArray()) {
                    addAll(list, v.getAsJsonArray());
                } else if (v.isJsonPrimitive()) {
                    for (String part : v.getAsString().split(",")) {
                        if (!part.trim().isEmpty()) {
                            list.add(part.trim());
                        }
                    }
                }
            }
        } else if (e.isJsonPrimitive()) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static void addAll(List<String> list, JsonArray array) {
        for (JsonElement v : array) {
            if (v != null && v.isJsonPrimitive()) {
                list.add(v.getAsString());
            }
        }
    }

    /** Success in the envelope. */
    void ok(Object data) {
        reply(0, "success", data);
    }

    /** A failure in the envelope (HTTP 200, as the app reads the code from the body). */
    void fail(int code, String message) {
        reply(code, message, null);
    }

    void reply(int code, String message, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.add("data", data == null ? JsonNull.INSTANCE : Json.tree(data));
        raw(200, "application/json;charset=UTF-8", Json.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    void raw(int status, String contentType, byte[] bytes) {
        this.status = status;
        this.contentType = contentType;
        this.out = bytes;
    }

    void text(int status, String text) {
        raw(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
