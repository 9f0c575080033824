/*
 * Gives ViewPager2 pages a carousel look: as a page moves off center, it is shifted back toward
 * the middle and faded, and its photo child is shrunk.
 */
package app.prinotra;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import app.res.ViewIds;

public final class HeadPhotoPageTransformer implements ViewPager2.PageTransformer {
    public static final Companion Companion = new Companion(null);

    @Override
    public void transformPage(View view, float position) {
        Intrinsics.checkNotNullParameter(view, "page");
        float width = (float)view.getWidth();
        View src = view.findViewById(ViewIds.v_photo_head_item_src);
        // Photo scale drops 0.2 per page of offset and stops at 0.8; position 0.5 gives 0.9.
        float scale = RangesKt.coerceIn(1.0F - Math.abs(position) * 0.19999999F, 0.8F, 1.0F);
        if (src != null) {
            src.setScaleX(scale);
        }

        if (src != null) {
            src.setScaleY(scale);
        }

        // Moves each side page 40% of its width back toward center; position 1 on a 1000-wide page
        // gives -400.
        view.setTranslationX(-width * position * 0.4F);
        // Alpha reaches its floor of 0.5 at one page from center.
        view.setAlpha(RangesKt.coerceIn(1.0F - Math.abs(position) * 0.5F, 0.5F, 1.0F));
        view.setPivotX((float)view.getWidth() / 2.0F);
        view.setPivotY((float)view.getHeight() / 2.0F);
    }

    /**
     * Has no members, and both constructors do nothing.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

}
}
