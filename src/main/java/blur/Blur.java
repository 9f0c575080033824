/*
 * Builds a blur request through chained setters and applies it in onto. The view is captured at
 * reduced size on the calling thread, then blurred, tinted and posted back as the view's
 * background, either inline or on a shared background thread.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util.ImageLoader;

/**
 * Blurs what a view shows and sets the result, tinted with a colour, as the view's background.
 * Used by BlurView before Android 12 (RenderEffect is used from 12 on):
 * {@code Blur.with(ctx).radius(r).color(c).sampling(2).async().onto(view)}.
 */
public final class Blur {

    /**
     * One thread for all Blur objects, so asynchronous blurs run one at a time in the order
     * requested.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private int radius = 25;
    private int color = Color.TRANSPARENT;
    private int sampling = 1;
    private boolean async;

    private Blur(Context context) {
        this.context = context;
    }

    public static Blur with(Context context) {
        return new Blur(context);
    }

    public Blur radius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Colour drawn over the blurred picture (alpha decides how strongly). */
    public Blur color(int color) {
        this.color = color;
        return this;
    }

    /** The picture is drawn at 1/sampling of the view's size before blurring. */
    public Blur sampling(int sampling) {
        // Zero or negative values become 1, which also keeps the division in onto away from zero.
        this.sampling = Math.max(1, sampling);
        return this;
    }

    /** Blur on a background thread instead of the calling (main) thread. */
    public Blur async() {
        this.async = true;
        return this;
    }

    public void onto(View view) {
        if (view == null) {
            return;
        }
        Bitmap small = ImageLoader.INSTANCE.captureViewBitmap(view, sampling);
        if (small == null) {
            return;
        }
        Runnable work = () -> {
            // The radius shrinks with the picture: radius 25 at sampling 2 blurs the half-size
            // capture by 12.5.
            Bitmap blurred = ImageLoader.blurBitmap(small, radius / (float) sampling);
            small.recycle();
            if (blurred == null) {
                return;
            }
            if (Color.alpha(color) != 0) {
                // drawColor blends the tint over the blur; a fully transparent colour would change
                // nothing, so it is skipped.
                new Canvas(blurred).drawColor(color);
            }
            // Posted because this may run on the executor thread; even in the synchronous case the
            // background changes on a later main-thread pass.
            view.post(() -> view.setBackground(new BitmapDrawable(context.getResources(), blurred)));
        };
        if (async) {
            executor.execute(work);
        } else {
            work.run();
        }
    }
}
