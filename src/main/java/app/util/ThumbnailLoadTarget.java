/*
 * Glide target that checks a loaded thumbnail's height against the expected height before showing
 * it. A bitmap at least half as tall as newHeight is set on the view, and then success runs. A
 * shorter one triggers a fresh load of url straight into the view, bypassing both caches, and then
 * fallback runs. A failed load also runs fallback.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.jvm.internal.Ref.IntRef;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ThumbnailLoadTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
    public final Runnable fallback;
    public final Runnable success;
    public final ImageView imageView;
    public final Context context;
    public final IntRef newHeight;
    public final int originHeight;
    public final String signature;
    public final String url;

    /**
     * The parameters map in order: i to originHeight, intRef to newHeight, str to url, str2 to
     * signature, runnable to fallback and runnable2 to success.
     */
    public ThumbnailLoadTarget(int i, IntRef intRef, Context context, String str, String str2, ImageView imageView, Runnable runnable, Runnable runnable2) {
        this.originHeight = i;
        this.newHeight = intRef;
        this.context = context;
        this.url = str;
        this.signature = str2;
        this.imageView = imageView;
        this.fallback = runnable;
        this.success = runnable2;
    }


    @Override
    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> cVar) {
        Object[] objArr = new Object[4];
        objArr[0] = "getImageFileThumb2";
        int height = bitmap.getHeight();
        StringBuilder sb = new StringBuilder();
        sb.append("hOrigin=");
        sb.append(originHeight);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(" hNew=");
        sb2.append(newHeight.element);
        StringBuilder sb3 = new StringBuilder();
        sb3.append(" hShow=");
        sb3.append(height);
        objArr[1] = sb;
        objArr[2] = sb2;
        objArr[3] = sb3;
        ImageLoader.log(ImageLoader.INSTANCE, objArr);
        // newHeight is read here, not at construction, so the caller may still change its element.
        // Example: an expected 400 accepts a bitmap of 200 or more and reloads one of 150; a value
        // of 0 or less accepts any height.
        int i = newHeight.element;
        if (i <= 0 || ((float) height) >= ((float) i) * 0.5f) {
            imageView.setImageBitmap(bitmap);
            Runnable runnable = success;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        // 加载出的图明显小于预期高度时，重新按原图加载
        com.bumptech.glide.RequestBuilder h = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true);
        com.bumptech.glide.RequestBuilder glideRequest = h;
        CharSequence key = signature;
        // A non-empty signature becomes part of the Glide cache key, so a changed signature makes
        // a distinct request.
        if (key != null && key.length() != 0) {
            glideRequest.signature(new com.bumptech.glide.signature.ObjectKey(signature));
        }
        glideRequest.into(imageView);
        // fallback runs right after the reload starts, not when it finishes.
        Runnable runnable2 = fallback;
        if (runnable2 != null) {
            runnable2.run();
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        Runnable runnable = fallback;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
