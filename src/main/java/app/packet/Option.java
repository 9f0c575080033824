/*
 * Base for packet options; reset fills in kind and payload.
 */
package app.packet;

public abstract class Option {
    public byte kind;

    public byte[] payload;

    public abstract void reset();
}
