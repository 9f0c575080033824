/*
 * Turns a possibly null JSON string into typed values: each reader parses the text again through
 * toJsonObjectOrNull and falls back to null, false or zero, while parseObject maps the whole text
 * onto a class with Gson.
 */
package app.util2

import com.google.gson.Gson
import org.json.JSONObject

/*
 * Readers for the JSON text the web editor passes to the app. A missing key, a null value, text
 * that is not a JSON object or a value of another type gives the stated fallback.
 */

private fun String?.toJsonObjectOrNull(): JSONObject? {
    if (this.isNullOrEmpty()) return null
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        null
    }
}

fun String?.getStringOrNull(key: String): String? {
    val json = toJsonObjectOrNull() ?: return null
    // opt returns JSONObject.NULL for a JSON null, and its toString would give the text null;
    // other types are turned to text, so {"n":5} yields "5".
    if (!json.has(key) || json.isNull(key)) return null
    return json.opt(key)?.toString()
}

fun String?.getBooleanOrFalse(key: String): Boolean {
    val json = toJsonObjectOrNull() ?: return false
    return json.optBoolean(key, false)
}

fun String?.getIntOrZero(key: String): Int {
    val json = toJsonObjectOrNull() ?: return 0
    // optInt also accepts numeric strings and truncates fractions, so 2.9 or "2.9" gives 2.
    return json.optInt(key, 0)
}

fun String?.getDoubleOrZero(key: String): Double {
    val json = toJsonObjectOrNull() ?: return 0.0
    val value = json.optDouble(key, 0.0)
    // A stored "NaN" string parses to NaN, which is mapped to 0.0.
    return if (value.isNaN()) 0.0 else value
}

/** The JSON text as an object of the class, or null when it cannot be read. */
fun <T> parseObject(json: String?, clazz: Class<T>): T? {
    if (json.isNullOrEmpty()) return null
    return try {
        Gson().fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
