package app.util2;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds pixel sizes for fixed dp values, plus helpers that build GradientDrawable shapes. Every
 * field is static, so INSTANCE only serves the getters.
 */
public final class Dimens {
    public static final Dimens INSTANCE = new Dimens();
    /** Callers also reach the same object as Dimens.Companion. */
    public static final Dimens Companion = INSTANCE;

    // Small sizes are computed on first use, larger ones when the class loads.
    public static final Lazy dp1$delegate = LazyKt.lazy(Dp1Supplier.INSTANCE);
    public static final Lazy dp2$delegate = LazyKt.lazy(Dp2Supplier.INSTANCE);
    public static final Lazy dp4$delegate = LazyKt.lazy(Dp4Supplier.INSTANCE);
    public static final Lazy dp5$delegate = LazyKt.lazy(Dp5Supplier.INSTANCE);
    public static final Lazy dp6$delegate = LazyKt.lazy(Dp6Supplier.INSTANCE);
    public static final Lazy dp8$delegate = LazyKt.lazy(Dp8Supplier.INSTANCE);
    public static final Lazy dp10$delegate = LazyKt.lazy(Dp10Supplier.INSTANCE);
    public static final Lazy dp12$delegate = LazyKt.lazy(Dp12Supplier.INSTANCE);
    public static final Lazy dp16$delegate = LazyKt.lazy(Dp16Supplier.INSTANCE);
    public static final Lazy dp20$delegate = LazyKt.lazy(Dp20Supplier.INSTANCE);
    public static final Lazy dp24$delegate = LazyKt.lazy(Dp24Supplier.INSTANCE);
    public static final Lazy dp30$delegate = LazyKt.lazy(Dp30Supplier.INSTANCE);
    public static final Lazy dp32$delegate = LazyKt.lazy(Dp32Supplier.INSTANCE);
    public static final Lazy dp36$delegate = LazyKt.lazy(Dp36Supplier.INSTANCE);
    public static final Lazy dp40$delegate = LazyKt.lazy(Dp40Supplier.INSTANCE);
    public static final Lazy dp44$delegate = LazyKt.lazy(Dp44Supplier.INSTANCE);
    public static final Lazy dp48$delegate = LazyKt.lazy(Dp48Supplier.INSTANCE);
    public static final Lazy dp56$delegate = LazyKt.lazy(Dp56Supplier.INSTANCE);
    public static final Lazy dp64$delegate = LazyKt.lazy(Dp64Supplier.INSTANCE);
    public static final Lazy dp68$delegate = LazyKt.lazy(Dp68Supplier.INSTANCE);
    public static final Lazy dp72$delegate = LazyKt.lazy(Dp72Supplier.INSTANCE);
    public static final Lazy dp76$delegate = LazyKt.lazy(Dp76Supplier.INSTANCE);
    public static final Lazy dp80$delegate = LazyKt.lazy(Dp80Supplier.INSTANCE);
    public static final Lazy dp88$delegate = LazyKt.lazy(Dp88Supplier.INSTANCE);
    /**
     * Plain int fields like this are converted while the class initializes. ResUtils must
     * therefore be able to convert dp before anything first touches Dimens.
     */
    public static final int dp92 = ResUtils.dpToPx(92f);
    public static final Lazy dp96$delegate = LazyKt.lazy(Dp96Supplier.INSTANCE);
    public static final int dp115 = ResUtils.dpToPx(115f);
    public static final int dp120 = ResUtils.dpToPx(120f);
    public static final int dp150 = ResUtils.dpToPx(150f);
    public static final int dp162 = ResUtils.dpToPx(162f);
    public static final int dp174 = ResUtils.dpToPx(174f);
    public static final int dp200 = ResUtils.dpToPx(200f);
    public static final int dp202 = ResUtils.dpToPx(202f);
    public static final int dp210 = ResUtils.dpToPx(210f);
    public static final int dp220 = ResUtils.dpToPx(220f);
    public static final int dp232 = ResUtils.dpToPx(232f);
    public static final int dp240 = ResUtils.dpToPx(240f);
    public static final int dp248 = ResUtils.dpToPx(248f);
    public static final int dp272 = ResUtils.dpToPx(272f);
    public static final int dp284 = ResUtils.dpToPx(284f);
    public static final int dp296 = ResUtils.dpToPx(296f);
    public static final int dp306 = ResUtils.dpToPx(306f);
    public static final int dp320 = ResUtils.dpToPx(320f);
    public static final int dp336 = ResUtils.dpToPx(336f);
    public static final int dp354 = ResUtils.dpToPx(354f);
    public static final int dp360 = ResUtils.dpToPx(360f);
    public static final int dp380 = ResUtils.dpToPx(380f);
    /**
     * These two large sizes are lazy again, unlike their neighbours, so they follow the first-use
     * rule.
     */
    public static final Lazy dp487$delegate = LazyKt.lazy(Dp487Supplier.INSTANCE);
    public static final Lazy dp880$delegate = LazyKt.lazy(Dp880Supplier.INSTANCE);

    /**
     * Throws rather than returning null, so callers can use the result without checking it.
     */
    public static final Drawable requireDrawable(int id) {
        Drawable drawable = ResUtils.getDrawable(id);
        if (drawable == null) {
            throw new NullPointerException("drawable is null");
        }
        return drawable;
    }

    /**
     * Solid rounded rectangle with no stroke, because the stroke width is 0.
     */
    public static final GradientDrawable createRoundedRect(int fillColor, float radius, int height, int width) {
        return createShape(0, fillColor, 0, radius, height, width);
    }

    /**
     * Circle of the given diameter with no stroke, because the stroke width is 0.
     */
    public static final GradientDrawable createCircle(int size, int fillColor) {
        return createCircleWithStroke(0, fillColor, 0, size);
    }

    /**
     * Radius 0 gives square corners.
     */
    public static final GradientDrawable createRect(int fillColor, int height, int width) {
        return createShape(0, fillColor, 0, 0, height, width);
    }

    /**
     * The radius is half the size, so the rectangle renders as a circle. Size is cast to float
     * before halving, so 41 gives 20.5, not 20.
     */
    public static final GradientDrawable createCircleWithStroke(int strokeColor, int fillColor, int strokeW, int size) {
        return createShape(strokeColor, fillColor, strokeW, (float) size / 2, size, size);
    }

    public static final GradientDrawable createShape(
            int strokeColor,
            int fillColor,
            int strokeW,
            float radius,
            int height,
            int width) {
        // Mask 192 is 64 plus 128. Both defaults apply, so this path always gives a solid fill and
        // never a gradient.
        return createShape$default(strokeColor, fillColor, strokeW, radius, height, width, null, null, 192, null);
    }

    /**
     * Builds a rectangle drawable, with a gradient when at least two colors are given, otherwise
     * filled with fillColor.
     */
    public static final GradientDrawable createGradientDrawable(
            int strokeColor,
            int fillColor,
            int strokeW,
            float radius,
            int height,
            int width,
            int[] gradientColors,
            GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);

        // A gradient needs at least two colors; otherwise a solid fill is used.
        if (gradientColors != null && gradientColors.length >= 2) {
            // When this branch runs, fillColor is ignored.
            drawable.setColors(gradientColors);
            drawable.setOrientation(orientation);
        } else {
            drawable.setColor(fillColor);
        }

        // A stroke width of 0 or less draws no border, and strokeColor is then ignored.
        if (strokeW > 0) {
            drawable.setStroke(strokeW, strokeColor);
        }

        // The size is set only when both sides are positive. With 0 in either, the drawable keeps
        // no intrinsic size and takes its bounds from the view.
        if (width > 0 && height > 0) {
            drawable.setSize(width, height);
        }

        return drawable;
    }

    /**
     * The passed gradientColors and orientation are kept only when their mask bits are clear. The
     * last parameter is not read.
     */
    public static GradientDrawable createShape$default(
            int strokeColor,
            int fillColor,
            int strokeW,
            float radius,
            int height,
            int width,
            int[] gradientColors,
            GradientDrawable.Orientation orientation,
            int mask,
            Object unused) {
        // Mask bits 64 and 128 select the default gradient colors and orientation.
        if ((mask & 64) != 0) {
            gradientColors = null;
        }
        if ((mask & 128) != 0) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        }
        return createGradientDrawable(strokeColor, fillColor, strokeW, radius, height, width, gradientColors, orientation);
    }

    public static final GradientDrawable createVerticalGradient(
            int strokeColor,
            int topColor,
            int bottomColor,
            int strokeW,
            float radius,
            int height,
            int width) {
        // topColor also goes in as fillColor, but the two-color array always takes the gradient
        // branch, so that fill is never applied.
        return createGradientDrawable(
                strokeColor,
                topColor,
                strokeW,
                radius,
                height,
                width,
                new int[]{topColor, bottomColor},
                GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public final int getDp1() {
        return ((Number) dp1$delegate.getValue()).intValue();
    }

    public final int getDp2() {
        return ((Number) dp2$delegate.getValue()).intValue();
    }

    public final int getDp4() {
        return ((Number) dp4$delegate.getValue()).intValue();
    }

    public final int getDp6() {
        return ((Number) dp6$delegate.getValue()).intValue();
    }

    public final int getDp8() {
        return ((Number) dp8$delegate.getValue()).intValue();
    }

    public final int getDp10() {
        return ((Number) dp10$delegate.getValue()).intValue();
    }

    public final int getDp12() {
        return ((Number) dp12$delegate.getValue()).intValue();
    }

    public final int getDp16() {
        return ((Number) dp16$delegate.getValue()).intValue();
    }

    public final int getDp20() {
        return ((Number) dp20$delegate.getValue()).intValue();
    }

    public final int getDp24() {
        return ((Number) dp24$delegate.getValue()).intValue();
    }

    public final int getDp30() {
        return ((Number) dp30$delegate.getValue()).intValue();
    }

    public final int getDp32() {
        return ((Number) dp32$delegate.getValue()).intValue();
    }

    public final int getDp36() {
        return ((Number) dp36$delegate.getValue()).intValue();
    }

    public final int getDp40() {
        return ((Number) dp40$delegate.getValue()).intValue();
    }

    public final int getDp44() {
        return ((Number) dp44$delegate.getValue()).intValue();
    }

    public final int getDp48() {
        return ((Number) dp48$delegate.getValue()).intValue();
    }

    public final int getDp56() {
        return ((Number) dp56$delegate.getValue()).intValue();
    }

    public final int getDp64() {
        return ((Number) dp64$delegate.getValue()).intValue();
    }

    public final int getDp68() {
        return ((Number) dp68$delegate.getValue()).intValue();
    }

    public final int getDp72() {
        return ((Number) dp72$delegate.getValue()).intValue();
    }

    public final int getDp76() {
        return ((Number) dp76$delegate.getValue()).intValue();
    }

    public final int getDp88() {
        return ((Number) dp88$delegate.getValue()).intValue();
    }

    public final int getDp92() {
        return dp92;
    }

    public final int getDp96() {
        return ((Number) dp96$delegate.getValue()).intValue();
    }

    public final int getDp115() {
        return dp115;
    }

    public final int getDp120() {
        return dp120;
    }

    public final int getDp150() {
        return dp150;
    }

    public final int getDp284() {
        return dp284;
    }

    public final int getDp162() {
        return dp162;
    }


    public final int getDp200() {
        return dp200;
    }

    public final int getDp202() {
        return dp202;
    }

    public final int getDp220() {
        return dp220;
    }

    public final int getDp232() {
        return dp232;
    }

    public final int getDp240() {
        return dp240;
    }

    public final int getDp248() {
        return dp248;
    }

    public final int getDp272() {
        return dp272;
    }

    public final int getDp296() {
        return dp296;
    }

    public final int getDp306() {
        return dp306;
    }

    public final int getDp336() {
        return dp336;
    }

    public final int getDp354() {
        return dp354;
    }

    public final int getDP_20() {
        return getDp20();
    }

    /** Page margin on each side of a two-column list. */
    public final int getHorizontalMargin() {
        return getDp16();
    }

    /** Gap between neighbouring items of a list or grid. */
    public final int getItemSpacing() {
        return getDp8();
    }

    public final int getItemSpace() {
        return getItemSpacing();
    }

    // ---- "my" page sizes (MineFragment)
    /** Header height; the app bar counts as collapsed once scrolled past it. */
    public static int mineHeaderHeight() { return INSTANCE.getDp200(); }
    /** Top margin of a list below the material/history bar. */
    public static int mineListTopMargin() { return INSTANCE.getDp48(); }
    /** Height of the sticker collage guide bar. */
    public static int mineGuideHeight() { return INSTANCE.getDp40(); }
    /** Gap between the material/history chips. */
    public static int mineTabDivider() { return INSTANCE.getDp8(); }
    /** Top margin of the works list: below the material bar, which holds its Manage. */
    public static int mineWorkTopMargin() { return INSTANCE.getDp48(); }
    /** Tab cell size (TabLayoutManager's item height). */
    public static int mineTabWidth() { return INSTANCE.getDp72(); }
    public static int mineTabWidthSmall() { return INSTANCE.getDp48(); }

    /** Padding on each side of a collage menu grid cell (half the gap between cells). */
    public static int getItemPadding() {
        return INSTANCE.getDp4();
    }

    /** Margin around a collage menu grid cell. */
    public static int getItemMargin() {
        return INSTANCE.getDp4();
    }

    /** Space before the first and after the last item of a horizontal list. */
    public final int getEdgeSpace() {
        return getDp16();
    }

    /** Height of the top tool bar, without the status bar. */
    public final int getToolBarHeight() {
        return getDp56();
    }

    // Heights of the editor's second-level tool panels, under the names the editor reads them by
    // (EditorFabricFragment: the panel offset is measured from defaultFontSize()).
    /** Base panel height; the other panel heights are offsets from it. */
    public final int defaultFontSize() {
        return dp200;
    }

    /** Crop, erase, ultra-HD and matting panels: one row of options. */
    public final int minFontSize() {
        return dp162;
    }

    /** Modify-text and IP-merge panels: the tallest ones. */
    public final int maxFontSize() {
        return dp380;
    }

    /** Text tool panel (style pages under the tabs). */
    public final int toolBarHeight() {
        return dp272;
    }

    /** Sticker, picture and signature panels: a grid of images. */
    public final int toolItemWidth() {
        return dp320;
    }

    /** Padding around a sticker image in the full-screen picture preview (MinePicPreviewFragment). */
    public final int getImagePadding() {
        return getDp24();
    }

    /** Side of the square source-image preview. */
    public final int getPreviewSize() {
        return getDp240();
    }

    /** Gap between the head-photo collage images (10 dp, 30 px on a 3x screen). */
    public final int getMargin() {
        return getDp10();
    }

    /** Height of one row of the album list (40 dp cover with padding). */
    public final int getAlbumItemHeight() {
        return getDp64();
    }

    /** Gap between rows of the album list. */
    public final int getAlbumItemSpace() {
        return getItemSpacing();
    }

    /** Gap between the cells of a tool grid (font grid of the text tool). */
    public final int getGridSpacing() {
        return getItemSpacing();
    }

    /** Height a font grid cell has beyond its square preview: the font name row under it. */
    public final int getItemExtraHeight() {
        return getDp24();
    }

    /** Height of the system navigation bar. */
    public final int getNavigationBarHeight() {
        return app.storage.StatusBarUtils.getNavBarHeight();
    }

    /** Space kept between an input panel and the keyboard under it. */
    public final int getBottomOffset() {
        return getDp40();
    }
}
