/*
 * Recycles a bitmap, doing nothing for null or already-recycled bitmaps, so repeat calls are
 * harmless.
 */
package app.res;

import android.graphics.Bitmap;

public final class BitmapUtils {

    public static final void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
