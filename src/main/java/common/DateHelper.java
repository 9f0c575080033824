/*
 * Reads a server time through parse, which tries whole-digit epoch values first and then the fixed
 * text patterns in order, and writes the result with the caller's pattern in the default locale.
 * Formatters are made per call and never shared, since SimpleDateFormat keeps mutable state.
 */
package common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Re-formats a time string from the server into the given date pattern. */
public final class DateHelper {
    public static final DateHelper INSTANCE = new DateHelper();

    private static final String[] INPUT_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd"
    };

    private DateHelper() {
    }

    /**
     * The time may be epoch milliseconds, epoch seconds (10 digits) or a date text; text that
     * cannot be read is returned unchanged.
     */
    public final String format(String time, String pattern) {
        // Null or empty input gives an empty string, while unreadable input comes back as given,
        // untrimmed.
        if (time == null || time.length() == 0) {
            return "";
        }
        Date date = parse(time.trim());
        if (date == null) {
            return time;
        }
        // An invalid output pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        boolean digits = true;
        for (int i = 0; i < time.length(); i++) {
            if (!Character.isDigit(time.charAt(i))) {
                digits = false;
                break;
            }
        }
        // An empty string counts as all digits, then fails parseLong, so format returns the
        // original text; a digit run too long for a long fails the same way.
        if (digits) {
            try {
                long value = Long.parseLong(time);
                // Ten digits or fewer are read as seconds, so "12345" becomes 12,345,000 ms;
                // eleven or more are taken as milliseconds unchanged.
                return new Date(time.length() <= 10 ? value * 1000L : value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // The first pattern that parses wins; parse(String) may stop before the end of the text,
        // so the patterns with a time part come before the date-only ones, which would otherwise
        // drop the time.
        for (String p : INPUT_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.getDefault());
            // Non-lenient parsing rejects out-of-range fields such as a month of 13 instead of
            // rolling them over.
            f.setLenient(false);
            try {
                return f.parse(time);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
