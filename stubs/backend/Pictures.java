// Stand-in for the app's backend server (a local test server), not the app's code.
package backend;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Picture work of the stand-in backend's AI endpoints, plain computations on the request's
 * inputs with java.awt: solid pictures coloured from the prompt's hash and carrying its text,
 * recolouring, scaling, background removal by the corner colour, filling of marked areas, and
 * compositing. No model is involved.
 */
final class Pictures {

    private Pictures() {
    }

    static BufferedImage decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            return img == null ? null : argb(img);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    static byte[] png(BufferedImage img) {
        return encode(img, "png");
    }

    static byte[] jpg(BufferedImage img) {
        BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return encode(rgb, "jpg");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static BufferedImage argb(BufferedImage img) {
        if (img.getType() == BufferedImage.TYPE_INT_ARGB) {
            return img;
        }
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }

    static BufferedImage copy(BufferedImage img) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        return out;
    }

    /** A colour derived from the text's hash (same text, same colour). */
    static Color colorOf(String seed) {
        int h = seed == null ? 0 : seed.hashCode();
        float hue = ((h >>> 8) & 0xffff) / 65536f;
        float sat = 0.45f + ((h & 0xff) / 255f) * 0.4f;
        return Color.getHSBColor(hue, sat, 0.85f);
    }

    static Color shift(Color c, int step) {
        float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        return Color.getHSBColor((hsb[0] + step * 0.13f) % 1f, hsb[1], hsb[2]);
    }

    /** Black or white, whichever reads better on the colour. */
    static Color textOn(Color c) {
        double lum = 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
        return lum > 150 ? Color.BLACK : Color.WHITE;
    }

    static Color parseColor(String s, Color def) {
        if (s == null) {
            return def;
        }
        String t = s.trim();
        try {
            if (t.startsWith("#")) {
                t = t.substring(1);
            }
            if (t.length() == 6) {
                return new Color(Integer.parseInt(t, 16));
            }
            if (t.length() == 8) {
                long v = Long.parseLong(t, 16);
                return new Color((int) (v >> 16) & 0xff, (int) (v >> 8) & 0xff, (int) v & 0xff, (int) (v >> 24) & 0xff);
            }
        } catch (NumberFormatException ignored) {
            // falls through to the names
        }
        switch (t.toLowerCase()) {
            case "white":
                return Color.WHITE;
            case "red":
                return new Color(0xD9, 0x2B, 0x2B);
            case "blue":
                return new Color(0x43, 0x8E, 0xDB);
            case "gray":
            case "grey":
                return Color.LIGHT_GRAY;
            default:
                return def;
        }
    }

    /** A picture of one colour with the text written across it. */
    static BufferedImage solid(int w, int h, Color color, String text) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        caption(img, text, textOn(color), false);
        return img;
    }

    /**
     * Writes the text on the picture, wrapped, centred (or in a band at the bottom). Pictures
     * stay valid when the machine has no fonts: the text is then left out.
     */
    static void caption(BufferedImage img, String text, Color color, boolean band) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        try {
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int size = Math.max(10, Math.min(img.getWidth(), img.getHeight()) / 14);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            FontMetrics fm = g.getFontMetrics();
            java.util.List<String> lines = new java.util.ArrayList<>();
            StringBuilder line = new StringBuilder();
            int max = img.getWidth() * 9 / 10;
            for (int i = 0; i < text.length() && lines.size() < 6; i++) {
                line.append(text.charAt(i));
                if (fm.stringWidth(line.toString()) > max) {
                    line.setLength(line.length() - 1);
                    lines.add(line.toString());
                    line.setLength(0);
                    line.append(text.charAt(i));
                }
            }
            if (line.length() > 0 && lines.size() < 6) {
                lines.add(line.toString());
            }
            int lineH = fm.getHeight();
            int total = lineH * lines.size();
            int y0 = band ? img.getHeight() - total - size / 2 : (img.getHeight() - total) / 2;
            if (band) {
                g.setColor(new Color(0, 0, 0, 110));
                g.fillRect(0, y0 - size / 4, img.getWidth(), total + size / 2);
                color = Color.WHITE;
            }
            g.setColor(color);
            for (int i = 0; i < lines.size(); i++) {
                String s = lines.get(i);
                g.drawString(s, (img.getWidth() - fm.stringWidth(s)) / 2, y0 + i * lineH + fm.getAscent());
            }
            g.dispose();
        } catch (Throwable noFonts) {
            // no usable font on this machine: the picture keeps its colours only
        }
    }

    static BufferedImage scale(BufferedImage img, int w, int h) {
        BufferedImage out = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        return out;
    }

    static BufferedImage fitLongest(BufferedImage img, int longest) {
        double f = (double) longest / Math.max(img.getWidth(), img.getHeight());
        return scale(img, (int) Math.round(img.getWidth() * f), (int) Math.round(img.getHeight() * f));
    }

    /** Mixes every pixel toward the colour by the amount (0..1), keeping alpha. */
    static BufferedImage tint(BufferedImage src, Color c, float amount) {
        BufferedImage img = copy(src);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                int a = p >>> 24;
                int r = mix((p >> 16) & 0xff, c.getRed(), amount);
                int gr = mix((p >> 8) & 0xff, c.getGreen(), amount);
                int b = mix(p & 0xff, c.getBlue(), amount);
                img.setRGB(x, y, (a << 24) | (r << 16) | (gr << 8) | b);
            }
        }
        return img;
    }

    private static int mix(int a, int b, float t) {
        return Math.max(0, Math.min(255, Math.round(a + (b - a) * t)));
    }

    /**
     * Removes the background: pixels close to the mean colour of the four corners become
     * transparent.
     */
    static BufferedImage cutout(BufferedImage src) {
        BufferedImage img = copy(src);
        int w = img.getWidth();
        int h = img.getHeight();
        int[] corners = {img.getRGB(0, 0), img.getRGB(w - 1, 0), img.getRGB(0, h - 1), img.getRGB(w - 1, h - 1)};
        int r = 0;
        int g = 0;
        int b = 0;
        for (int p : corners) {
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        r /= 4;
        g /= 4;
        b /= 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = img.getRGB(x, y);
                int dr = ((p >> 16) & 0xff) - r;
                int dg = ((p >> 8) & 0xff) - g;
                int db = (p & 0xff) - b;
                if (dr * dr + dg * dg + db * db < 48 * 48) {
                    img.setRGB(x, y, p & 0x00ffffff);
                }
            }
        }
        return img;
    }

    /**
     * Lays the picture on a background (for cut-outs that need one, e.g. ID photos): a vertical
     * gradient from the top colour to the bottom one, solid when both are the same.
     */
    static BufferedImage onColor(BufferedImage img, Color top, Color bottom, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        for (int y = 0; y < h; y++) {
            float t = h > 1 ? (float) y / (h - 1) : 0f;
            g.setColor(new Color(Math.round(top.getRed() + (bottom.getRed() - top.getRed()) * t),
                    Math.round(top.getGreen() + (bottom.getGreen() - top.getGreen()) * t),
                    Math.round(top.getBlue() + (bottom.getBlue() - top.getBlue()) * t)));
            g.fillRect(0, y, w, 1);
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // Fit the picture by covering the frame, centred.
        double f = Math.max((double) w / img.getWidth(), (double) h / img.getHeight());
        int dw = (int) Math.round(img.getWidth() * f);
        int dh = (int) Math.round(img.getHeight() * f);
        g.drawImage(img, (w - dw) / 2, (h - dh) / 2, dw, dh, null);
        g.dispose();
        return out;
    }

    /** Draws the picture over the background, fitted to a share of its height and centred low. */
    static BufferedImage composite(BufferedImage background, BufferedImage fg, double share) {
        BufferedImage out = copy(background);
        double f = Math.min(out.getWidth() * share / fg.getWidth(), out.getHeight() * share / fg.getHeight());
        int dw = Math.max(1, (int) Math.round(fg.getWidth() * f));
        int dh = Math.max(1, (int) Math.round(fg.getHeight() * f));
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setComposite(AlphaComposite.SrcOver);
        g.drawImage(fg, (out.getWidth() - dw) / 2, out.getHeight() - dh - out.getHeight() / 20, dw, dh, null);
        g.dispose();
        return out;
    }

    /**
     * A mask from a marking picture (scaled to the size): a pixel is marked where the marking is
     * opaque and light (strokes drawn in white or a colour on a clear or black ground).
     */
    static boolean[][] maskOf(BufferedImage marking, int w, int h) {
        BufferedImage m = scale(marking, w, h);
        boolean[][] mask = new boolean[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = m.getRGB(x, y);
                int a = p >>> 24;
                int bright = Math.max((p >> 16) & 0xff, Math.max((p >> 8) & 0xff, p & 0xff));
                mask[y][x] = a > 127 && bright > 127;
            }
        }
        return mask;
    }

    static boolean[][] boxMask(int w, int h, int x1, int y1, int x2, int y2) {
        boolean[][] mask = new boolean[h][w];
        for (int y = Math.max(0, Math.min(y1, y2)); y < Math.min(h, Math.max(y1, y2)); y++) {
            for (int x = Math.max(0, Math.min(x1, x2)); x < Math.min(w, Math.max(x1, x2)); x++) {
                mask[y][x] = true;
            }
        }
        return mask;
    }

    /**
     * Fills the marked pixels row by row, blending the nearest unmarked pixels left and right of
     * each run (a run touching an edge takes the one side it has; a fully marked row takes the
     * picture's mean colour).
     */
    static BufferedImage fill(BufferedImage src, boolean[][] mask) {
        BufferedImage img = copy(src);
        int w = img.getWidth();
        int h = img.getHeight();
        int mean = mean(img);
        for (int y = 0; y < h; y++) {
            int x = 0;
            while (x < w) {
                if (!mask[y][x]) {
                    x++;
                    continue;
                }
                int start = x;
                while (x < w && mask[y][x]) {
                    x++;
                }
                boolean hasLeft = start > 0;
                boolean hasRight = x < w;
                int left = hasLeft ? img.getRGB(start - 1, y) : 0;
                int right = hasRight ? img.getRGB(x, y) : 0;
                for (int i = start; i < x; i++) {
                    int p;
                    if (hasLeft && hasRight) {
                        float t = (float) (i - start + 1) / (x - start + 1);
                        p = lerp(left, right, t);
                    } else if (hasLeft) {
                        p = left;
                    } else if (hasRight) {
                        p = right;
                    } else {
                        p = mean;
                    }
                    img.setRGB(i, y, p);
                }
            }
        }
        return img;
    }

    private static int lerp(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            out |= mix((a >>> shift) & 0xff, (b >>> shift) & 0xff, t) << shift;
        }
        return out;
    }

    static int mean(BufferedImage img) {
        long r = 0;
        long g = 0;
        long b = 0;
        long n = 0;
        for (int y = 0; y < img.getHeight(); y += 2) {
            for (int x = 0; x < img.getWidth(); x += 2) {
                int p = img.getRGB(x, y);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                n++;
            }
        }
        n = Math.max(n, 1);
        return 0xff000000 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    /** The name of the colour family closest to the picture's mean colour. */
    static String colorName(int argb) {
        float[] hsb = Color.RGBtoHSB((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff, null);
        if (hsb[2] < 0.2f) {
            return "black";
        }
        if (hsb[1] < 0.15f) {
            return hsb[2] > 0.8f ? "white" : "gray";
        }
        String[] names = {"red", "orange", "yellow", "green", "cyan", "blue", "purple", "pink"};
        float[] bounds = {0.04f, 0.11f, 0.19f, 0.45f, 0.55f, 0.72f, 0.83f, 0.95f};
        for (int i = 0; i < bounds.length; i++) {
            if (hsb[0] < bounds[i]) {
                return names[i];
            }
        }
        return "red";
    }

    /** A semi-transparent line of text across the lower right of the picture. */
    static BufferedImage watermark(BufferedImage src, String text) {
        BufferedImage img = copy(src);
        try {
            Graphics2D g = img.createGraphics();
            int size = Math.max(10, Math.min(img.getWidth(), img.getHeight()) / 20);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            g.setColor(new Color(255, 255, 255, 150));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(text, img.getWidth() - fm.stringWidth(text) - size, img.getHeight() - size);
            g.dispose();
        } catch (Throwable noFonts) {
            // no usable font: mark the corner with a light block instead
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(255, 255, 255, 150));
            g.fillRect(img.getWidth() * 3 / 4, img.getHeight() * 15 / 16, img.getWidth() / 5, img.getHeight() / 32 + 1);
            g.dispose();
        }
        return img;
    }

    /** Width and height for a ratio ("3:4") or size ("1024x768", "1024*768"); default square. */
    static int[] sizeFor(String ratio, String size, int base) {
        if (size != null) {
            String[] p = size.toLowerCase().split("[x*:]");
            if (p.length == 2) {
                try {
                    int w = Integer.parseInt(p[0].trim());
                    int h = Integer.parseInt(p[1].trim());
                    if (w > 0 && h > 0) {
                        double f = Math.min(1.0, 2048.0 / Math.max(w, h));
                        return new int[]{(int) (w * f), (int) (h * f)};
                    }
                } catch (NumberFormatException ignored) {
                    // try the ratio
                }
            }
        }
        if (ratio != null) {
            String[] p = ratio.split("[:/x]");
            if (p.length == 2) {
                try {
                    double rw = Double.parseDouble(p[0].trim());
                    double rh = Double.parseDouble(p[1].trim());
                    if (rw > 0 && rh > 0) {
                        return rw >= rh ? new int[]{base, (int) Math.round(base * rh / rw)} : new int[]{(int) Math.round(base * rw / rh), base};
                    }
                } catch (NumberFormatException ignored) {
                    // default below
                }
            }
        }
        return new int[]{base, base};
    }
}
