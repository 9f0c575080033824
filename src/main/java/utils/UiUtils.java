/*
 * Converts fixed dp sizes to pixels with the system display density and derives layout sizes from
 * them, and counts text lines with StaticLayout. Every getter recomputes from
 * Resources.getSystem(), so the values follow the device display and not any per-context override.
 * The Companion forwards a subset of the getters to the shared INSTANCE.
 */
package utils;

import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

/**
 * Fixed UI sizes of the list and preview screens, in pixels for the current display, and a line
 * counter for tip texts.
 */
public final class UiUtils {
    public static final Companion Companion = new Companion();
    public static final UiUtils INSTANCE = new UiUtils();

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 7 dp at density
     * 1.5 is 10.5, plus 0.5 gives 11.
     */
    static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Page margin on each side of the screen. */
    public int getPageMargin() {
        return dp(16f);
    }

    /** Gap between neighbouring items of a list. */
    public int getItemSpacing() {
        return dp(8f);
    }

    /** Total horizontal padding of a tip text (both page margins). */
    public int getTipPadding() {
        return getPageMargin() * 2;
    }

    /** Width of a preview card: two cards and a gap fit between the page margins. */
    public int getItemWidth() {
        int screen = Resources.getSystem().getDisplayMetrics().widthPixels;
        // At density 3 on a 1080 px screen, each margin is 48 and the gap is 24, so (1080 - 96 -
        // 24) / 2 = 480 px per card. Integer division drops an odd leftover pixel.
        return (screen - getPageMargin() * 2 - getItemSpacing()) / 2;
    }

    /** Total spacing between the columns of a three-column grid. */
    public int getGridSpacing() {
        return dp(10f);
    }

    /** Height of the top tool bar, without the status bar. */
    public int getToolbarHeight() {
        return dp(56f);
    }

    // editor panel sizes
    public int getExpandedHeight() {
        return dp(320f);
    }

    public int getCollapsedHeight() {
        return dp(120f);
    }

    public int getPanelHeight() {
        return dp(240f);
    }

    public int getItemHeight() {
        return dp(72f);
    }

    public int getSpacing() {
        return dp(12f);
    }

    /** Height of the bottom bar that the IME covers. */
    public int getBarHeight() {
        return dp(56f);
    }

    /** Extra height kept above the IME for the input tool bar. */
    public int getToolbarOffset() {
        return dp(48f);
    }

    /** Number of lines the text takes in the view's paint at the given width. */
    public int measureLineCount(TextView view, CharSequence text, int width) {
        // Returns 0 for a missing view, a missing text or a non-positive width instead of building
        // a layout.
        if (view == null || text == null || width <= 0) {
            return 0;
        }
        // The layout takes the view's paint, line spacing and font padding, so the count follows
        // how the view itself wraps the text at that width. StaticLayout.Builder needs API level
        // 23.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .build();
        return layout.getLineCount();
    }

    public static final class Companion {
        private Companion() {
        }

        public int getPageMargin() {
            return INSTANCE.getPageMargin();
        }

        public int getItemSpacing() {
            return INSTANCE.getItemSpacing();
        }

        public int getTipPadding() {
            return INSTANCE.getTipPadding();
        }

        public int getItemWidth() {
            return INSTANCE.getItemWidth();
        }

        public int getToolbarHeight() {
            return INSTANCE.getToolbarHeight();
        }

        public int measureLineCount(TextView view, CharSequence text, int width) {
            return INSTANCE.measureLineCount(view, text, width);
        }
    }
}
