/*
 * Removes a JVM system property, ignoring failures, and always returns an empty string.
 */
package prefs;

public final class SystemPropertyUtil {

    public static String clearSystemProperty(String key) {
        try {
            System.clearProperty(key);
        } catch (Throwable e) {
        }
        return "";
    }
}
