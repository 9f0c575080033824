/*
 * Converts string sets to and from JSON array text for preference rows typed STRING_SET.
 */
package app.state;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.Set;

import org.json.JSONArray;

import kotlin.text.StringsKt;

public final class StringSetJson {
    public static final Set decodeStringSet(String json, Set fallback) {
        return parseStringSet(json, fallback);
    }

    public static final String toJsonString(Set value) {
        return serializeStringSet(value);
    }

    public static final Set<String> parseStringSet(String json, Set<String> fallback) {
        if (StringsKt.isBlank(json)) {
            // Blank text, including "", returns the fallback without parsing.
            return fallback;
        }
        try {
            JSONArray array = new JSONArray(json);
            Set builder = SetsKt.createSetBuilder();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // Each element is read as a string and added to a set, so repeats collapse:
                // ["a","b","a"] gives {a, b}.
                String item = array.optString(i);
                builder.add(item);
            }
            // The fallback is replaced only after every element is read, so a failure partway
            // through returns it as passed.
            fallback = SetsKt.build(builder);
        } catch (Exception e) {
            // malformed JSON keeps the fallback
        }
        return fallback;
    }

    public static final String serializeStringSet(Set<String> value) {
        // The array order follows the set's iteration order.
        return new JSONArray(CollectionsKt.toList(value)).toString();
    }
}
