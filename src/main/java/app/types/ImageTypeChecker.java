package app.types;

import java.util.Locale;

/**
 * Types of the image objects that the web editor reports. Compared without case, as
 * app.editor.jsbridge.ToolbarConfig does.
 */
public final class ImageTypeChecker {

    private ImageTypeChecker() {
    }

    public static boolean isWatermark(String type) {
        return type != null && "watermark".equals(type.toLowerCase(Locale.ROOT));
    }
}
