/*
 * Encodes its text as a type 0x01 field of UTF-8 bytes with a one-byte length.
 */
package app.packet;

public final class TextField extends Field {

    public final String text;

    public TextField(String text) {
        this.text = text;
    }

    @Override
    public void prepare() throws Exception {
        type = 0x01;
        data = text.getBytes("UTF-8");
        // Over 255 bytes would overflow the unsigned length byte, so it throws; for example,
        // "héllo" gives 6 bytes and length 6.
        if (data.length > 0xFF) {
            throw new IllegalArgumentException("text of " + data.length + " bytes does not fit its length byte");
        }
        length = (byte) data.length;
    }
}
