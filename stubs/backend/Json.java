// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small JSON helpers of the stand-in backend (Gson, as the app's Retrofit converter). */
final class Json {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonElement tree(Object o) {
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        return o == null ? JsonNull.INSTANCE : GSON.toJsonTree(o);
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement v = o.get(key);
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    static String str(JsonObject o, String key, String def) {
        String v = str(o, key);
        return v == null ? def : v;
    }

    static int num(JsonObject o, String key, int def) {
        String v = str(o, key);
        if (v == null || v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String v = str(o, key);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** Strings of an array value, or of a comma separated string value. */
    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o == null) {
            return list;
        }
        JsonElement v = o.get(key);
        if (v == null || v.isJsonNull()) {
            return list;
        }
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                    list.add(e.getAsString());
                }
            }
        } else if (v.isJsonPrimitive()) {
            for (String part : v.getAsString().split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add(String.valueOf(pairs[i]), tree(pairs[i + 1]));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** One page of a list; pages count from 1, as the app sends them. */
    static <T> List<T> page(List<T> all, int page, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<>(all);
        }
        int from = Math.max(page, 1) - 1;
        from = from * pageSize;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Time text as the app writes and reads it ("yyyy-MM-dd HH:mm:ss"). */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }
}
