/*
 * Prepares a field of type 0x02 that carries no data and has length zero.
 */
package app.packet;

public final class EmptyField extends Field {

    @Override
    public void prepare() throws Exception {
        type = 0x02;
        data = new byte[0];
        length = (byte) data.length;
    }
}
