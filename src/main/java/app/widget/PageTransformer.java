/*
 * Scales and fades each ViewPager2 page by its distance from the centre position.
 */
package app.widget;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Page transformer for the card pagers: pages beside the current one are scaled down a little and
 * faded, so the centred card stands out.
 */
public class PageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.6f;

    public PageTransformer() {
    }

    @Override
    public void transformPage(View page, float position) {
        // Distance is capped at 1: position 0 gives scale 1 and alpha 1, 0.5 gives 0.95 and 0.8,
        // and 1 or beyond stays at 0.9 and 0.6.
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
