/*
 * Sets up a filled, anti-aliased Paint in DST_IN mode, so shapes drawn with it keep only the
 * destination pixels they cover and clear the rest. maskSize is fixed at 320.
 */
package photo.mask;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class MaskPainter {

    public static final Companion Companion = new Companion();

    public final Paint paint;

    public final int maskSize;

    public MaskPainter(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskSize = 320;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN：只保留与绘制区域重叠的目标像素
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
