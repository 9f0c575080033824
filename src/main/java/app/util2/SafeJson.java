package app.util2;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers over Gson, org.json and Fastjson that return a fallback
 * value instead of throwing on malformed input.
 */
@SuppressWarnings("unused")
public class SafeJson {

    // =====================================================================
    //  Safe JsonArray parsing (Gson)
    // =====================================================================

    /**
     * Parses a string into a JsonArray (returns null on failure).
     */
    public static JsonArray parseJsonArray(String json) {
        if (json != null) {
            try {
                // Modern Gson uses JsonParser.parseString(json).getAsJsonArray()
                return new JsonParser().parse(json).getAsJsonArray();
            } catch (Exception ignored) {
                // Silently ignore parsing exceptions
            }
        }
        return null;
    }

    // =====================================================================
    //  Safe JsonObject parsing (org.json)
    // =====================================================================

    /**
     * Safely gets a String value from a JSON string. Returns null if not found or parsing fails.
     */
    public static String getStringOrNull(String json, String key) {
        try {
            // Null or malformed JSON throws and is caught below; all of these getters report
            // failure as a value, never as an exception.
            JSONObject obj = new JSONObject(json);
            if (obj.has(key)) {
                // getString also coerces non-string values, so a number 5 comes back as "5".
                return obj.getString(key);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Safely gets an int value from a JSON string. Returns 0 if not found or parsing fails.
     */
    public static int getIntOrZero(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            // getInt coerces numeric strings and truncates decimals; a value that cannot be
            // coerced throws JSONException, which returns 0, the same result as a missing key.
            if (obj.has(key)) {
                return obj.getInt(key);
            }
            return 0;
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Safely parses and retrieves a boolean value from a JSON string. Returns false if not found or parsing fails.
     */
    public static boolean getBooleanOrFalse(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has(key)) {
                // Accepts true or false and the strings "true" or "false" in any case; anything
                // else throws and returns false.
                return obj.getBoolean(key);
            }
            return false;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Safely parses and retrieves a double value from a JSON string. Returns 0.0 on failure.
     */
    public static Double getDoubleOrZero(String json, String key) {
        try {
            JSONObject obj = new JSONObject(json);
            // A present key holding 0 gives the same result as a failure, so 0.0 does not mean the
            // key is missing.
            if (obj.has(key)) {
                return obj.getDouble(key);
            }
            return 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    // =====================================================================
    //  Safe JsonElement parsing (Gson)
    // =====================================================================

    /**
     * Safely parses a string into a JsonElement.
     * Returns null on failure.
     */
    public static JsonElement parseJsonElement(String json) {
        if (json != null) {
            try {
                // Use new JsonParser().parse(json) for parsing JsonElement
                return new JsonParser().parse(json);
            } catch (Exception ignored) {
                // Silently ignore parsing exceptions
            }
        }
        return null;
    }

    // =====================================================================
    //  Fastjson wrappers
    // =====================================================================

    /**
     * Parses a string into a List of the specified type. Returns null if parsing fails.
     */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            // Fastjson errors become null, so null means either a parse failure or whatever
            // Fastjson returns for empty input.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Safely parses a JSON string to an object of the specified type.
     * Returns null if parsing fails or if the input JSON is invalid.
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception ignored) {
        }
        return null;
    }

    // Short names that the editor uses for the safe getters above.
    public static String getString(String json, String key) {
        return getStringOrNull(json, key);
    }

    public static int getInt(String json, String key) {
        return getIntOrZero(json, key);
    }

    public static <T> List<T> getList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    public static JsonArray toArray(String json) {
        return parseJsonArray(json);
    }
}
