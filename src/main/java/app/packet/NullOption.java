/*
 * Resets to option kind zero with an empty payload array.
 */
package app.packet;

public final class NullOption extends Option {
    @Override
    public void reset() {
        kind = 0x00;
        payload = new byte[0];
    }
}
