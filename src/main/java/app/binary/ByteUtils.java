/*
 * Turns values into fixed-width byte arrays, most significant byte first, and joins those arrays
 * into one.
 */
package app.binary;

import java.io.ByteArrayOutputStream;

/**
 * Big-endian encoders for the fields of app.packet.Packet.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] fromByte(byte value) {
        return new byte[]{value};
    }

    /** Two characters as one byte each (their low 8 bits). */
    public static byte[] fromChars(char first, char second) {
        return new byte[]{(byte) first, (byte) second};
    }

    public static byte[] fromShort(short value) {
        // Example: 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] fromLong(long value) {
        byte[] out = new byte[8];
        // Filled from the last index, so index 0 holds the top byte; e.g. 258 gives six zero bytes
        // followed by 0x01, 0x02.
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>= 8;
        }
        return out;
    }

    /** A reserved two-byte field, zero. */
    public static byte[] reserved() {
        return new byte[2];
    }

    /** The four-byte separator that ends a packet body: CR LF CR LF. */
    public static byte[] separator() {
        return new byte[]{'\r', '\n', '\r', '\n'};
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null parts are skipped; no parts at all give an empty array.
        for (byte[] part : parts) {
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }
}
