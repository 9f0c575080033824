/*
 * Empty Serializable root; subclasses inherit the marker, so their own fields decide whether Java
 * serialisation of an instance succeeds.
 */
package base;

import java.io.Serializable;

/**
 * Common base of the request/response DTOs, the Room tables and the pojos. It carries no fields;
 * it marks a class as a plain data object that is serialised to JSON (Gson) and may be passed in
 * a Bundle.
 */
public class AbstractDto implements Serializable {

    public AbstractDto() {
    }
}
