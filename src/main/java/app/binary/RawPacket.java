/*
 * Holds encoded packet bytes, never null (null becomes empty); getData returns copies, so readers
 * cannot change the stored array.
 */
package app.binary;

/**
 * Encoded bytes of a binary packet (see app.packet.Packet).
 */
public class RawPacket {
    protected final byte[] data;

    public RawPacket(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /** A copy of the encoded bytes. */
    public byte[] getData() {
        return data.clone();
    }
}
