package app.util2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

/**
 * JSON helpers: Gson (de)serialization, lenient parsing into maps and lists,
 * and dot-separated path lookups that never throw on invalid input.
 */
public final class JsonUtils {

    public static final JsonUtils instance = new JsonUtils();

    /**
     * Serializes null map entries and fields, and leaves characters such as '<' and '&' unescaped;
     * toJson2, fromJson2, toJsonTree2, parseMap and getString all share this instance.
     */
    public static final Gson gsonWithNulls;
    /**
     * Default Gson: null fields are omitted from output and HTML characters are escaped.
     */
    public static final Gson gson;

    // Simple public serialization wrapper
    public static <T> String toJson2(T obj) {
        return gsonWithNulls.toJson(obj);
    }

    // Simple public deserialization wrapper
    public static <T> T fromJson2(String json, java.lang.reflect.Type type) {
        return gsonWithNulls.fromJson(json, type);
    }

    /** fromJson2 for a plain class, so the result type follows the class. */
    public static <T> T fromJson2(String json, Class<T> cls) {
        return gsonWithNulls.fromJson(json, cls);
    }

    public static JsonElement toJsonTree2(Object obj) {
        return gsonWithNulls.toJsonTree(obj);
    }

    static {
        // Create a Gson instance that serializes null values and does not escape HTML
        gsonWithNulls = new GsonBuilder()
                .serializeNulls()
                .disableHtmlEscaping()
                .create();
        gson = new GsonBuilder().create();
    }

    /**
     * JSON value reader that builds maps, lists, strings, numbers, booleans and nulls.
     */
    public static final class JsonValueReader {

        public static final JsonValueReader instance = new JsonValueReader();

        /**
         * Reads a generic JSON value (can be Map, List, String, Number, Boolean, or null).
         */
        public final Object readValue(JsonReader reader) throws IOException {
            // peek() does not consume anything; every branch below must consume exactly one value
            // so the enclosing map or list loop stays aligned.
            JsonToken token = reader.peek();
            if (token == null) {
                reader.skipValue();
                return null;
            }

            switch (token) {
                case BEGIN_OBJECT:
                    return readMap(reader);
                case BEGIN_ARRAY:
                    return readList(reader);
                case STRING:
                    return reader.nextString();
                case NUMBER: {
                    // Numbers are read as raw text so parseNumber can choose Long or Double,
                    // instead of getting a double for every value.
                    String raw = reader.nextString();
                    return parseNumber(raw);
                }
                case BOOLEAN:
                    return reader.nextBoolean();
                case NULL:
                    reader.nextNull();
                    return null; // Preserves null value
                // Reached only for tokens that cannot start a value here, such as NAME or
                // END_DOCUMENT; they yield null.
                default:
                    // Includes END_DOCUMENT, NAME, etc.; skip as safety
                    reader.skipValue();
                    return null;
            }
        }

        /**
         * Parses a numeric string as a Long when possible, otherwise as a Double (0.0 if unparsable).
         */
        public final Number parseNumber(String raw) {
            // Use Double if it contains a decimal point or exponent notation
            boolean hasDotOrExp = StringsKt.contains(raw, '.', false)
                    || StringsKt.contains(raw, 'e', true);
            // Integers take the Long path, so "42" becomes 42L and "4.2" or "1E3" becomes a
            // Double.
            if (!hasDotOrExp) {
                Long asLong = StringsKt.toLongOrNull(raw);
                if (asLong != null) {
                    return asLong;
                }
            }
            // Fallback to Double
            Double d = StringsKt.toDoubleOrNull(raw);
            // A Long parse that fails, for example on a value too large for a long, falls through
            // to Double; text that neither type accepts becomes 0.0, not an error.
            return d != null ? d : 0.0;
        }

        /**
         * Reads a JSON object -> Map&lt;String, Object&gt;
         */
        @NonNull
        public final Map<String, Object> readMap(JsonReader reader) throws IOException {
            // LinkedHashMap keeps keys in document order; if a key repeats, the later value
            // replaces the earlier one.
            Map<String, Object> result = new LinkedHashMap<>();
            reader.beginObject();

            while (reader.hasNext()) {
                String key = reader.nextName();
                Object value = readValue(reader);
                // A JSON null is stored as a key with a null value, so containsKey is true even
                // though get returns null.
                result.put(key, value); // Supports null values
            }

            reader.endObject();
            return result;
        }

        /**
         * Reads a JSON array -> List&lt;Object&gt;
         */
        @NonNull
        public final List<Object> readList(JsonReader reader) throws IOException {
            List<Object> list = new ArrayList<>();
            reader.beginArray();

            while (reader.hasNext()) {
                list.add(readValue(reader));
            }

            reader.endArray();
            return list;
        }
    }

    // ============================================================
    // Public API
    // ============================================================

    /**
     * Parses JSON string into a generic Map&lt;String, Object&gt;.
     */
    public static Map<String, Object> parseMap(String json) {
        // Using Gson and TypeToken to leverage Gson's handling of generic maps
        Type type = new TypeToken<Map<String, ? extends Object>>() {
        }.getType();
        // Unlike parseReader, this throws on malformed JSON and returns null for empty input; the
        // number type it produces depends on Gson's Object adapter, not on parseNumber.
        return (Map<String, Object>) gsonWithNulls.fromJson(json, type);
    }

    /**
     * Leniently reads a top-level JSON object from a reader; returns an empty map otherwise or on error.
     */
    public static Map<String, Object> parseReader(Reader reader) {
        if (reader == null) return MapsKt.emptyMap();
        try (JsonReader jsonReader = new JsonReader(reader)) {
            // Lenient mode accepts non-standard input such as unquoted names and single-quoted
            // strings.
            jsonReader.setLenient(true);
            // Only parse objects (Map) at the top level
            if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                return JsonValueReader.instance.readMap(jsonReader);
            } else {
                return MapsKt.emptyMap();
            }
        } catch (Exception e) {
            // Catch-all so parsing errors return an empty map instead of throwing
            return MapsKt.emptyMap();
        }
    }

    /**
     * Parses JSON string directly.
     */
    public static Map<String, Object> parseString(String json) {
        // Null or blank input never reaches the reader and gives an empty map directly.
        if (json == null || StringsKt.isBlank(json)) {
            return MapsKt.emptyMap();
        }
        return parseReader(new StringReader(json));
    }

    // ============================================================
    // Path access helpers
    // ============================================================

    /**
     * Safely gets a value by dot-separated path, e.g., "data.user.age".
     */
    public Object getByPath(Map<String, ?> root, @Nullable String path) {
        if (root == null || path == null || StringsKt.isBlank(path)) {
            return null;
        }

        // Use a mutable reference to traverse the nested structure
        ObjectRef<Object> ref = new ObjectRef<>();
        ref.element = root;

        // Split path by dot and iterate
        List<String> parts = StringsKt.split(path, new String[]{"."}, false, 0);

        // Each segment is a map key or a list index; "data.items.0.name" reads map key "items",
        // then list element 0, then key "name".
        for (String raw : parts) {
            Object current = ref.element;

            Object nxt = null;

            if (current instanceof Map) {
                // Handle Map traversal
                Map<?, ?> m = (Map<?, ?>) current;
                nxt = m.get(raw);
            } else if (current instanceof List) {
                // Handle List traversal (requires numeric index)
                List<?> l = (List<?>) current;
                // A segment that is not an integer while the current node is a list ends the
                // lookup with null.
                Integer idx = StringsKt.toIntOrNull(raw);
                if (idx != null) {
                    nxt = CollectionsKt.getOrNull(l, idx);
                }
            }

            // If nxt is null or the current path is invalid, stop and return null
            if (nxt == null) {
                return null;
            }
            ref.element = nxt;
        }
        return ref.element;
    }

    // ============================================================
    // Safe extraction helpers (Getters)
    // ============================================================

    /**
     * Gets a String value by path, with a default fallback.
     */
    public static String getString(Map<String, ?> map, String path, String defaultVal) {
        // instance is needed because getByPath is an instance method, while these getters are
        // static.
        Object v = instance.getByPath(map, path);
        if (v == null) return defaultVal;

        if (v instanceof String) return (String) v;

        // Convert complex types back to JSON string or use toString()
        if (v instanceof Map || v instanceof List) {
            // Nested objects and arrays come back as JSON text, with nulls kept, rather than as
            // Map.toString() output.
            return gsonWithNulls.toJson(v);
        }
        return v.toString();
    }

    /**
     * Gets an Int value by path, with a default fallback.
     */
    public static int getInt(Map<String, ?> map, String path, int defaultVal) {
        Object v = instance.getByPath(map, path);
        if (v == null) return defaultVal;

        if (v instanceof Number) {
            // intValue() truncates and wraps silently: 3.9 gives 3, and a Long above
            // Integer.MAX_VALUE wraps to a different int.
            return ((Number) v).intValue();
        }

        if (v instanceof String) {
            // Only integer strings convert; "3.5" falls back to defaultVal.
            Integer i = StringsKt.toIntOrNull((String) v);
            return i != null ? i : defaultVal;
        }
        return defaultVal;
    }

    /**
     * Gets a Boolean value by path, with a default fallback.
     */
    public static boolean getBoolean(Map<String, ?> map, String path, boolean defaultVal) {
        Object v = instance.getByPath(map, path);
        if (v == null) return defaultVal;

        if (v instanceof Boolean) {
            return (Boolean) v;
        }

        if (v instanceof String) {
            Boolean b = StringsKt.toBooleanStrictOrNull((String) v);
            return b != null ? b : defaultVal;
        }
        return defaultVal;
    }

    /**
     * Normal JSON serialization - omits null fields (uses default Gson).
     */
    public static <T> String toJsonNoNulls(T obj) {
        return gson.toJson(obj);
    }

    // ============================================================
    // Other names the callers use for the helpers above
    // ============================================================

    public static <T> String toJson(T obj) {
        return toJson2(obj);
    }

    public static String toJsonString(Object obj) {
        return toJson2(obj);
    }

    public static String mapToJson(Map<?, ?> map) {
        return toJson2(map);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJson2(json, type);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson2(json, cls);
    }

    public static JsonElement toJsonTree(Object obj) {
        return toJsonTree2(obj);
    }

    /** Lenient parse of a JSON object into a map (empty map for blank or bad input). */
    public static Map<String, Object> toMap(String json) {
        return parseString(json);
    }

    public static Map<String, Object> jsonToMap(String json) {
        return parseString(json);
    }

    /** A JSON array of elements of the given class; an empty list for blank input. */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        if (json == null || StringsKt.isBlank(json)) {
            return new ArrayList<>();
        }
        List<T> list = gsonWithNulls.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        return list != null ? list : new ArrayList<>();
    }

    /** The value at path of a JSON object given as text. */
    public static String getString(String json, String path) {
        return getString(parseString(json), path, null);
    }

    public static String getString(Map<String, ?> map, String path) {
        return getString(map, path, null);
    }

    // Default-argument bridges: mask bit 4 drops defaultVal (null / 0 / false).
    public static String getString$default(Map<String, ?> map, String path, String defaultVal, int mask, Object marker) {
        return getString(map, path, (mask & 4) != 0 ? null : defaultVal);
    }

    public static String getString(Map<String, ?> map, String path, String defaultVal, int mask, Object marker) {
        return getString$default(map, path, defaultVal, mask, marker);
    }

    public static int getInt$default(Map<String, ?> map, String path, int defaultVal, int mask, Object marker) {
        return getInt(map, path, (mask & 4) != 0 ? 0 : defaultVal);
    }

    public static boolean getBoolean$default(Map<String, ?> map, String path, boolean defaultVal, int mask, Object marker) {
        return getBoolean(map, path, (mask & 4) != 0 ? false : defaultVal);
    }

    public static boolean getBoolean(Map<String, ?> map, String path, boolean defaultVal, int mask, Object marker) {
        return getBoolean$default(map, path, defaultVal, mask, marker);
    }
}
