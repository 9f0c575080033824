/*
 * Answers watermark and text type checks for snapshot objects by passing the type string on to
 * ObjectType's companion.
 */
package jsbridge;

import app.editor.jsbridge.ObjectType;

/**
 * Type checks for the objects listed in a saved canvas snapshot; the same spellings as the live
 * canvas uses (see ObjectType).
 */
public final class ObjectTypes {
    public static final Companion Companion = new Companion();

    private ObjectTypes() {
    }

    public static final class Companion {
        public Companion() {
        }

        public boolean isWatermark(String type) {
            // Returns whatever ObjectType decides, a null type included.
            return ObjectType.companion.isWatermark(type);
        }

        public boolean isText(String type) {
            return ObjectType.companion.isText(type);
        }
    }
}
