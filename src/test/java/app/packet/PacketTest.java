package app.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;

// The packet encoder builds the empty packet (its prefix two zero bytes after the version byte),
// and refuses a text longer than its one length byte can count instead of writing a wrapped length.
public class PacketTest {

    @Test
    public void emptyPacketIsBuilt() {
        Packet empty = Packet.createEmpty();
        assertNotNull(empty);
        assertArrayEquals(new byte[]{1, 0, 0}, Arrays.copyOf(empty.getData(), 3));
    }

    @Test(expected = IllegalArgumentException.class)
    public void textLongerThanItsLengthByteIsRefused() throws Exception {
        Packet.create("TX", 1, new TextField("x".repeat(256)), (short) 0, new NullOption());
    }
}
