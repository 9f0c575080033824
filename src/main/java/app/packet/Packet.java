package app.packet;

import app.binary.ByteUtils;
import app.binary.RawPacket;

/**
 * Binary packet made of a version byte, a two-character prefix, an id, a {@link Field},
 * a flag, an {@link Option} and a trailing separator.
 */
public class Packet extends RawPacket {
    /**
     * Builds a packet from the given parts.
     *
     * @return the encoded packet
     */
    public static Packet create(String magicPrefix, long id, Field field, short flag, Option option) throws Exception {
        final byte[] version = ByteUtils.fromByte((byte) 1);
        if (!_utf8_assert_1 && version.length != 1) {
            throw new AssertionError();
        }
        final byte[] magicPrefixData = ByteUtils.fromChars(magicPrefix.charAt(0), magicPrefix.charAt(1));
        if (!_utf8_assert_1 && magicPrefixData.length != 2) {
            throw new AssertionError();
        }
        final byte[] idData = ByteUtils.fromLong(id);
        if (!_utf8_assert_1 && idData.length != 8) {
            throw new AssertionError();
        }
        final byte[] fieldReserved0 = ByteUtils.reserved();
        if (!_utf8_assert_1 && fieldReserved0.length != 2) {
            throw new AssertionError();
        }
        field.prepare();
        final byte[] fieldDataType = ByteUtils.fromByte(field.type);
        if (!_utf8_assert_1 && fieldDataType.length != 1) {
            throw new AssertionError();
        }
        final byte[] length = ByteUtils.fromByte(field.length);
        if (!_utf8_assert_1 && length.length != 1) {
            throw new AssertionError();
        }
        final byte[] fieldData = (byte[]) field.data.clone();
        if (!_utf8_assert_1 && fieldData.length != (field.length & 0xFF)/*unsigned byte to int*/) {
            throw new AssertionError();
        }
        final byte[] flags = ByteUtils.fromShort(flag);
        if (!_utf8_assert_1 && flags.length != 2) {
            throw new AssertionError();
        }
        final byte[] metaReserved = ByteUtils.reserved();
        if (!_utf8_assert_1 && metaReserved.length != 2) {
            throw new AssertionError();
        }

        option.reset();
        final byte[] optionKind = ByteUtils.fromByte(option.kind);
        if (!_utf8_assert_1 && optionKind.length != 1) {
            throw new AssertionError();
        }
        final byte[] optionData = (byte[]) option.payload.clone();
        if (!_utf8_assert_1 && optionData.length != (option.kind & 0xFF)/*unsigned byte to int*/) {
            throw new AssertionError();
        }
        final byte[] bodySeparator = ByteUtils.separator();
        if (!_utf8_assert_1 && bodySeparator.length != 4) {
            throw new AssertionError();
        }
        return new Packet(ByteUtils.concat(version, magicPrefixData, idData,
                fieldReserved0,
                fieldDataType, length, fieldData,
                flags,
                metaReserved,
                optionKind, optionData,
                bodySeparator));
    }

    /**
     * Returns an empty packet (its prefix two zero characters), or null if it cannot be built.
     */
    public static Packet createEmpty() {
        try {
            return create("\0\0", 0, new TextField(""), (short) 0, new NullOption());
        } catch (Exception e) {
            return null;
        }
    }

    // the length checks in create are switched off
    private static final boolean _utf8_assert_1 = true;

    public Packet(byte[] data) {
        super(data);
    }
}
