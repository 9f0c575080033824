/*
 * Base for packet fields; subclasses set type, length and data in prepare.
 */
package app.packet;

public abstract class Field {
    public byte type;

    public byte length;

    public byte[] data;

    public abstract void prepare() throws Exception;
}
