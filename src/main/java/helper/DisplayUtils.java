/*
 * Gives the system navigation bar height in pixels from framework resources.
 */
package helper;

import android.content.res.Resources;

public final class DisplayUtils {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** Height of the system navigation bar, the inset kept free at the bottom of panels. */
        public final int getBottomInset() {
            Resources res = Resources.getSystem();
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the dimen isn't defined, and 0 pixels is returned in
            // that case.
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }
}
