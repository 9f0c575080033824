/*
 * Formats one byte as two lowercase hex digits and works as a one-argument Kotlin function object;
 * invoke unboxes any Number to its byte value.
 */
package app.util;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class HexByteFormatter extends kotlin.jvm.internal.Lambda implements Function1 {
    public static final HexByteFormatter INSTANCE = new HexByteFormatter();

    public HexByteFormatter() {
        super(1);
    }

    /**
     * @param value the byte to be transformed
     * @return the transformed byte as CharSequence
     */
    public final CharSequence formatHexByte(byte value) {
        Object valueBoxed = value;
        // Example: 10 gives "0a"; negative bytes print unsigned, so -1 gives "ff".
        return String.format("%02x", Arrays.copyOf(new Object[]{valueBoxed}, 1));
    }

    @Override
    public Object invoke(Object p1) {
        return formatHexByte(((Number) p1).byteValue());
    }
}
