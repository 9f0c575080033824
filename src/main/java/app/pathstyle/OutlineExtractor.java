/*
 * Turns the alpha channel of a bitmap into a Path. Pixels are first reduced to a boolean grid of
 * step-sized cells. A breadth-first flood fill over 8 neighbours then finds and counts each
 * connected piece, and traceBoundary walks the outer edge of each large enough piece, appending it
 * to one shared path. The DX/DY tables serve both the fill and the trace. The trace relies on the
 * row-order scan giving it a start cell whose left and upper neighbours are empty.
 */
package app.pathstyle;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * Finds the outline of the visible (non-transparent) part of a sticker bitmap. Each separate
 * visible piece becomes one closed sub-path that runs along its outer edge (holes are ignored), in
 * the bitmap's pixel coordinates. Large bitmaps are sampled on a coarser grid, so the outline
 * follows the shape to within a few pixels.
 */
public final class OutlineExtractor {

    /** Pixels with alpha above this count as visible. */
    private static final int ALPHA_THRESHOLD = 24;

    /** The sampling grid has at most this many cells along the longer side. */
    private static final int MAX_GRID = 320;

    /** Pieces of fewer grid cells than this are specks and get no outline. */
    private static final int MIN_PIECE_CELLS = 4;

    // Moore neighbourhood, clockwise starting west (y grows downwards).
    private static final int[] DX = {-1, -1, 0, 1, 1, 1, 0, -1};
    private static final int[] DY = {0, -1, -1, -1, 0, 1, 1, 1};

    private OutlineExtractor() {
    }

    /** The outline path, or null when the bitmap has no visible piece. */
    public static Path extractOutline(Bitmap source) {
        // Recycled or empty bitmaps yield null, the same as a fully transparent one.
        if (source == null || source.isRecycled() || source.getWidth() == 0 || source.getHeight() == 0) {
            return null;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Cell size in pixels, chosen so the longer side has at most MAX_GRID cells. A 1000 x 600
        // bitmap gives ceil(1000 / 320.0) = 4, so the grid is 250 x 150. Bitmaps up to 320 pixels
        // keep step 1.
        int step = Math.max(1, (int) Math.ceil(Math.max(w, h) / (float) MAX_GRID));
        int gw = (w + step - 1) / step;
        int gh = (h + step - 1) / step;

        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean[] mask = new boolean[gw * gh];
        for (int gy = 0; gy < gh; gy++) {
            int y0 = gy * step;
            int y1 = Math.min(h, y0 + step);
            for (int gx = 0; gx < gw; gx++) {
                int x0 = gx * step;
                int x1 = Math.min(w, x0 + step);
                boolean visible = false;
                for (int y = y0; y < y1 && !visible; y++) {
                    for (int x = x0; x < x1; x++) {
                        // The top byte of an ARGB pixel is its alpha (0 to 255). One pixel above
                        // the threshold makes the whole cell visible, and the rest of the cell is
                        // skipped.
                        if ((pixels[y * w + x] >>> 24) > ALPHA_THRESHOLD) {
                            visible = true;
                            break;
                        }
                    }
                }
                mask[gy * gw + gx] = visible;
            }
        }

        Path path = new Path();
        boolean any = false;
        boolean[] seen = new boolean[gw * gh];
        // Each cell is enqueued at most once because seen is set on enqueue, so a queue of gw * gh
        // entries is always large enough.
        int[] queue = new int[gw * gh];
        for (int start = 0; start < mask.length; start++) {
            if (!mask[start] || seen[start]) {
                continue;
            }
            // Marks the whole piece; the first cell met in row order is its top-left boundary cell.
            int count = 0;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            while (head < tail) {
                int c = queue[head++];
                count++;
                int cx = c % gw;
                int cy = c / gw;
                for (int d = 0; d < 8; d++) {
                    int nx = cx + DX[d];
                    int ny = cy + DY[d];
                    if (nx < 0 || ny < 0 || nx >= gw || ny >= gh) {
                        continue;
                    }
                    int n = ny * gw + nx;
                    if (mask[n] && !seen[n]) {
                        seen[n] = true;
                        queue[tail++] = n;
                    }
                }
            }
            // Specks stay marked as seen, so their cells are never taken as new starts.
            if (count < MIN_PIECE_CELLS) {
                continue;
            }
            if (traceBoundary(mask, gw, gh, start, step, w, h, path)) {
                any = true;
            }
        }
        return any ? path : null;
    }

    /**
     * Moore-neighbour tracing of the outer boundary that starts at the top-left cell of a piece;
     * adds it to path as a closed polygon through the cell centres.
     */
    private static boolean traceBoundary(boolean[] mask, int gw, int gh, int start, int step, int w, int h, Path path) {
        int sx = start % gw;
        int sy = start / gw;
        float half = step / 2.0f;
        // Points are cell centres, clamped to the bitmap size because the last row or column of
        // cells may be cut short.
        path.moveTo(Math.min(w, sx * step + half), Math.min(h, sy * step + half));
        int cx = sx;
        int cy = sy;
        // We entered the start cell from the west (the cell to its left is empty).
        int backDir = 0;
        int points = 1;
        int firstDir = -1;
        // Upper bound on moves, so the trace always ends even if the stop condition is never met.
        int maxSteps = 4 * gw * gh + 8;
        for (int i = 0; i < maxSteps; i++) {
            int found = -1;
            // Checks neighbours clockwise, starting one past the backtrack direction. With backDir
            // 0 (west), the first candidate is north-west.
            for (int k = 1; k <= 8; k++) {
                int d = (backDir + k) % 8;
                int nx = cx + DX[d];
                int ny = cy + DY[d];
                if (nx >= 0 && ny >= 0 && nx < gw && ny < gh && mask[ny * gw + nx]) {
                    found = d;
                    break;
                }
            }
            if (found < 0) {
                // A single cell: draw it as a small square.
                path.addRect(sx * step, sy * step, Math.min(w, sx * step + step), Math.min(h, sy * step + step), Path.Direction.CW);
                return true;
            }
            // Done once we would leave the start cell the same way as the first move.
            if (i == 0) {
                // The first move is remembered. The walk stops only when it is back at the start
                // and about to repeat that move, so outlines that pass through the start cell more
                // than once are not cut short.
                firstDir = found;
            } else if (cx == sx && cy == sy && found == firstDir) {
                break;
            }
            cx += DX[found];
            cy += DY[found];
            // Search next time starts just after the cell we came from.
            backDir = (found + 4) % 8;
            path.lineTo(Math.min(w, cx * step + half), Math.min(h, cy * step + half));
            points++;
        }
        path.close();
        // The piece counts only if at least one lineTo was added.
        return points > 1;
    }
}
