/*
 * Collects static string helpers: null and blank checks, map lookup with a default, stack-trace
 * text, reflective system-property reads, percent-encoding, hashing and gzip-plus-Base64 encoding.
 * The methods share no state. Most of them turn null or failing input into a default value, an
 * empty string or null instead of throwing.
 */
package app.util3;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class StringUtils {
    /**
     * Captures printStackTrace output, causes included, through a StringWriter.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * Falls back to defaultValue for a null map, an absent key or a key mapped to null.
     */
    public static String getOrElse(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        String value = map.get(key);
        if (value == null) {
            return defaultValue;
        }

        return value;
    }

    /** Null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Percent-encodes a value for a script argument (the page decodes it with decodeURIComponent). */
    public static String encode(String value) {
        return value == null ? "" : android.net.Uri.encode(value);
    }

    /**
     * Null, empty and whitespace-only strings count as blank; Character.isWhitespace decides each
     * char.
     */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        final int length = text.length();
        if (length == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls are equal; null never equals a non-null string.
     */
    public static boolean equalsNullable(String str, String str2) {
        if (str == null) {
            return str2 == null;
        }
        return str.equals(str2);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // android.os.SystemProperties is reached by reflection; any failure, such as the class
            // being absent, returns defaultValue.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            return (String) method.invoke(null, key, defaultValue);
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /**
     * Encodes with the platform default charset and rejects the text if any byte is 0x00–0x1F or
     * 0x7F; a null text throws.
     */
    public static boolean isPrintable(String text) {
        for (byte b : text.getBytes()) {
            boolean cc = b >= 0x00 && b <= 0x1F;
            boolean dc = b >= 0x7F;
            if (cc || dc) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String sha1(String value) {
        try {
            // Blank input returns null before any hashing, and so does any exception.
            if (isBlank(value)) {
                return null;
            }

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(value.getBytes("UTF-8"));

            byte[] bytes = messageDigest.digest();

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                stringBuilder.append(String.format("", bytes[i]));
            }

            return stringBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Prefixes the gzip output with the string's length as a 4-byte little-endian int, then
     * Base64-encodes the result with the URL-safe alphabet.
     */
    public static String gzipLengthPrefixedBase64(String value) {
        try {
            ByteBuffer byteBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            // The prefix counts chars, not UTF-8 bytes: "abc" gives 03 00 00 00.
            byte[] i32le = byteBuffer.putInt(value.length()).array();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(value.length());

            GZIPOutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipStream.write(value.getBytes("UTF-8"));
            // Closing writes the gzip trailer; calling toByteArray before this would miss it.
            gzipStream.close();
            byteArrayOutputStream.close();

            // Example: 20 compressed bytes make a 24-byte payload, with the prefix first.
            byte[] payload = new byte[4 + byteArrayOutputStream.toByteArray().length];

            // append i32le
            System.arraycopy(i32le, 0, payload, 0, 4);

            // append payload
            System.arraycopy(byteArrayOutputStream.toByteArray(), 0, payload, 4, byteArrayOutputStream.toByteArray().length);

            return Base64.encodeToString(payload, Base64.URL_SAFE);
        } catch (Exception ignored) {
        }
        // Any exception, including one from a null value, yields an empty string.
        return "";
    }

    public static String gzipBase64(String value) {
        // Blank input skips compression and returns an empty string.
        if (isBlank(value)) {
            return "";
        }

        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(value.getBytes("utf-8"));
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[1024];
            int offset;
            // Copies the UTF-8 bytes into the gzip stream in 1024-byte chunks.
            while ((offset = byteArrayInputStream.read(buffer, 0, buffer.length)) != -1) {
                gzipStream.write(buffer, 0, offset);
            }
            gzipStream.flush();
            gzipStream.close();
            byte[] temp = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            byteArrayInputStream.close();
            // NO_WRAP keeps the Base64 text on one line.
            return new String(Base64.encode(temp, Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }
}
