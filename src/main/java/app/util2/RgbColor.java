/*
 * An immutable RGB color with float alpha, plus a parser for "#RGB", "#RRGGBB", eight-digit hex
 * with alpha first or last, and "rgb(...)" or "rgba(...)" text. parse takes the hex path when the
 * string starts with "#" and the functional path otherwise. Each path returns null for a length,
 * prefix or part count it does not accept, but digits that do not parse throw
 * NumberFormatException. Parsed values are stored as they are; nothing limits channels to 0-255 or
 * alpha to 0-1.
 */
package app.util2;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class RgbColor {
    public static final RgbColorParser parser = new RgbColorParser();
    /**
     * Both fields point at the same parser instance.
     */
    public static final RgbColorParser companion = parser;

    public final int red;
    public final int green;
    public final int blue;
    public final float alpha;

    public RgbColor(int red, int green, int blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public String toHexString() {
        // Each channel becomes lowercase hex padded to two digits, so (255, 128, 0) gives
        // "#ff8000" and alpha is left out. A channel above 255 prints three digits and makes the
        // string longer.
        String formatted = String.format("#%02x%02x%02x", Arrays.copyOf(new Object[] {
                Integer.valueOf(red),
                Integer.valueOf(green),
                Integer.valueOf(blue)
        }, 3));
        return formatted;
    }

    public String toRgbaString() {
        // Alpha is printed with two decimals, for example 0.5 gives "0.50". The decimal separator
        // is always a dot, whatever the default locale.
        String formatted = String.format(Locale.ROOT, "rgba(%d, %d, %d, %.2f)", Arrays.copyOf(new Object[] {
                Integer.valueOf(red),
                Integer.valueOf(green),
                Integer.valueOf(blue),
                Float.valueOf(alpha)
        }, 4));
        return formatted;
    }

    public RgbColor withAlpha(float alpha) {
        // Returns a new color; this one keeps its alpha.
        return new RgbColor(red, green, blue, alpha);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof RgbColor))
            return false;
        RgbColor rgbColor = (RgbColor) other;
        if (red != rgbColor.red)
            return false;
        if (green != rgbColor.green)
            return false;
        if (blue != rgbColor.blue)
            return false;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // Float.hashCode so that equal colors hash alike.
        return Float.compare(alpha, rgbColor.alpha) == 0;
    }

    @Override
    public int hashCode() {
        return ((((Integer.hashCode(red) * 31) + Integer.hashCode(green)) * 31) + Integer.hashCode(blue)) * 31
                + Float.hashCode(alpha);
    }

    @Override
    public String toString() {
        return "RGB(r=" + red + ", g=" + green + ", b=" + blue + ", alpha=" + alpha + ")";
    }

    public static final class RgbColorParser {
        public RgbColorParser() {
        }

        /**
         * When bit value 2 is set in mask, alphaLast becomes false whatever was passed: mask 2
         * with alphaLast true still reads eight digits as AARRGGBB.
         */
        public static RgbColor parseDefault(RgbColorParser parser, String str, boolean alphaLast, int mask, Object obj) {
            if ((mask & 2) != 0) {
                alphaLast = false;
            }
            return parser.parse(str, alphaLast);
        }

        // alphaLast 为 true 时 8 位颜色按 RRGGBBAA 解析，否则按 AARRGGBB 解析
        public RgbColor parseHex(String str, boolean alphaLast) {
            if (str == null || str.length() == 0) {
                return null;
            }
            // Every "#" is removed, not only the leading one. After that, any length other than 3,
            // 6 or 8 returns null.
            String hex = kotlin.text.StringsKt.replace(str, "#", "", false);
            if (hex.length() == 8 || hex.length() == 6 || hex.length() == 3) {
                if (hex.length() == 3) {
                    // Each short digit is doubled: "#f80" gives ff, 88, 00, that is (255, 136, 0),
                    // fully opaque.
                    String redHex = hex.substring(0, 1);
                    String greenHex = hex.substring(1, 2);
                    String blueHex = hex.substring(2, 3);
                    return new RgbColor(Integer.parseInt(redHex + redHex, kotlin.text.CharsKt.checkRadix(16)),
                            Integer.parseInt(greenHex + greenHex, kotlin.text.CharsKt.checkRadix(16)),
                            Integer.parseInt(blueHex + blueHex, kotlin.text.CharsKt.checkRadix(16)),
                            1.0f);
                }
                if (hex.length() == 6) {
                    String redHex = hex.substring(0, 2);
                    int red = Integer.parseInt(redHex, kotlin.text.CharsKt.checkRadix(16));
                    String greenHex = hex.substring(2, 4);
                    int green = Integer.parseInt(greenHex, kotlin.text.CharsKt.checkRadix(16));
                    String blueHex = hex.substring(4, 6);
                    return new RgbColor(red, green, Integer.parseInt(blueHex, kotlin.text.CharsKt.checkRadix(16)),
                            1.0f);
                }
                // Alpha becomes a fraction of 255: "ff000080" is red with alpha 128 / 255, about
                // 0.502.
                if (alphaLast) {
                    String redHex = hex.substring(0, 2);
                    int red = Integer.parseInt(redHex, kotlin.text.CharsKt.checkRadix(16));
                    String greenHex = hex.substring(2, 4);
                    int green = Integer.parseInt(greenHex, kotlin.text.CharsKt.checkRadix(16));
                    String blueHex = hex.substring(4, 6);
                    int blue = Integer.parseInt(blueHex, kotlin.text.CharsKt.checkRadix(16));
                    String alphaHex = hex.substring(6, 8);
                    return new RgbColor(red, green, blue,
                            Integer.parseInt(alphaHex, kotlin.text.CharsKt.checkRadix(16)) / 255.0f);
                }
                // Alpha comes first here: "80ff0000" is also red with alpha about 0.502.
                String redHex = hex.substring(2, 4);
                int red = Integer.parseInt(redHex, kotlin.text.CharsKt.checkRadix(16));
                String greenHex = hex.substring(4, 6);
                int green = Integer.parseInt(greenHex, kotlin.text.CharsKt.checkRadix(16));
                String blueHex = hex.substring(6, 8);
                int blue = Integer.parseInt(blueHex, kotlin.text.CharsKt.checkRadix(16));
                String alphaHex = hex.substring(0, 2);
                return new RgbColor(red, green, blue,
                        Integer.parseInt(alphaHex, kotlin.text.CharsKt.checkRadix(16)) / 255.0f);
            }
            return null;
        }

        public RgbColor parseRgba(String str) {
            if (str == null || str.length() == 0) {
                return null;
            }
            // "rgba" is tested before "rgb" because every rgba string also starts with "rgb". Both
            // prefix tests are case-sensitive.
            if (kotlin.text.StringsKt.startsWith(str, "rgba", false)) {
                // All parentheses are dropped and the rest is split on commas: "rgba(255, 0, 0,
                // 0.5)" gives "255", " 0", " 0", " 0.5", which are trimmed and parsed to (255, 0,
                // 0, 0.5).
                String body = kotlin.text.StringsKt.replace(str, "rgba", "", false);

                List parts = kotlin.text.StringsKt.split(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(body, "(", "", false), ")", "", false), new String[] { "," }, false, 0);
                // Any other number of parts falls through to null; a part that is not a number
                // throws NumberFormatException.
                if (parts.size() == 4) {
                    return new RgbColor(Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(0)).toString()),
                            Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(1)).toString()),
                            Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(2)).toString()),
                            Float.parseFloat(kotlin.text.StringsKt.trim((String) parts.get(3)).toString()));
                }
            } else if (kotlin.text.StringsKt.startsWith(str, "rgb", false)) {
                String body = kotlin.text.StringsKt.replace(str, "rgb", "", false);

                List parts = kotlin.text.StringsKt.split(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(body, "(", "", false), ")", "", false), new String[] { "," }, false, 0);
                if (parts.size() == 3) {
                    return new RgbColor(Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(0)).toString()),
                            Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(1)).toString()),
                            Integer.parseInt(kotlin.text.StringsKt.trim((String) parts.get(2)).toString()),
                            1.0f);
                }
            }
            return null;
        }

        public RgbColor parse(String str, boolean alphaLast) {
            if (str == null || str.length() == 0) {
                return null;
            }
            // Only a leading "#" picks hex, so a bare "ff0000" goes to parseRgba and comes back
            // null.
            return kotlin.text.StringsKt.startsWith(str, "#", false)
                    ? parseHex(str, alphaLast)
                    : parseRgba(str);
        }
    }
}
