/*
 * Holds the type strings the canvas page reports, plus a Companion whose predicates compare a
 * reported type against them after lowering it with Locale.ROOT. The static fields companion and
 * Companion hold the same instance, so either name reaches the same checks. The outer class cannot
 * be instantiated.
 */
package app.editor.jsbridge;

import java.util.Locale;

/**
 * Object types that the canvas page reports for its objects and selections. The checks ignore
 * case, as the page does not keep one spelling.
 */
public final class ObjectType {
    public static final String TEXT = "text";
    public static final String TEXTBOX = "textbox";
    public static final String TEXT_ELEMENT = "text-element";
    public static final String TEXT_TEMPLATE = "textplaceholder";
    public static final String IMAGE_TEMPLATE = "imageplaceholder";
    public static final String WATERMARK = "watermark";
    public static final String CHART = "chart";
    public static final String CUTOUT = "cutout";

    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;

    private ObjectType() {
    }

    public static final class Companion {
        public Companion() {
        }

        private static String lower(String type) {
            // Locale.ROOT keeps lowering the same on every device locale. Under a Turkish locale,
            // "IMAGEPLACEHOLDER" would lower to a dotless-i spelling and match nothing. A null
            // type stays null.
            return type == null ? null : type.toLowerCase(Locale.ROOT);
        }

        /** A plain text object: text, textbox or text-element. */
        public boolean isText(String type) {
            String lower = lower(type);
            // The constants are the receivers of equals, so a null or unknown type yields false
            // rather than throwing.
            return TEXT.equals(lower) || TEXTBOX.equals(lower) || TEXT_ELEMENT.equals(lower);
        }

        /** The title placeholder of a design template. */
        public boolean isTextTemplate(String type) {
            return TEXT_TEMPLATE.equals(lower(type));
        }

        /** The image placeholder of a design template, which opens the second-level image tool. */
        public boolean isSecondaryTool(String type) {
            return IMAGE_TEMPLATE.equals(lower(type));
        }

        /** An object made by the cut-out tool. */
        public boolean isCutoutTool(String type) {
            return CUTOUT.equals(lower(type));
        }

        public boolean isWatermark(String type) {
            return WATERMARK.equals(lower(type));
        }

        public boolean isChart(String type) {
            return CHART.equals(lower(type));
        }
    }
}
