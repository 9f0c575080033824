/*
 * Callback for an asynchronous bitmap load into one ImageView. When a bitmap arrives, it is set on
 * the view through ImageLoader and the fragment is told through onImageLoaded. The optional
 * runnable then runs whether or not a bitmap came back. invoke adapts the callback to Function1 by
 * casting its argument and returning Unit.
 */
package app.base;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kotlin.Unit;

import app.util.ImageLoader;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import app.tools.BaseFragment;

public final class BitmapLoadCallback extends Lambda implements Function1 {
    public final BaseFragment fragment;
    public final Runnable runnable;
    public final ImageView view;

    public BitmapLoadCallback(ImageView imageView, BaseFragment baseFragment, Runnable runnable) {
        super(1);
        this.view = imageView;
        this.fragment = baseFragment;
        this.runnable = runnable;
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            ImageLoader.setBitmap$default(ImageLoader.INSTANCE, view, bitmap, 0.0f, 0.0f, 12, (Object) null);
            this.fragment.onImageLoaded(view);
            Runnable runnable = this.runnable;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        // A null bitmap skips the view and fragment update but still runs the runnable, so
        // whatever waits on it continues.
        Runnable runnable2 = this.runnable;
        if (runnable2 != null) {
            runnable2.run();
        }
    }

    @Override // functions.Function1
    public Object invoke(Object obj) {
        onBitmapLoaded((Bitmap) obj);
        return Unit.INSTANCE;
    }
}
