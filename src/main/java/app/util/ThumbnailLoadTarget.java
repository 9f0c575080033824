package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.kotlin.internal.x_2;
import r1.k_2;

public final class ThumbnailLoadTarget extends h2.d_2<Bitmap> {
    public final Runnable fallback;
    public final Runnable success;
    public final ImageView imageView;
    public final Context context;
    public final x_2 newHeight;
    public final int originHeight;
    public final String signature;
    public final String url;

    public ThumbnailLoadTarget(int i, x_2 intRef, Context context, String str, String str2, ImageView imageView, Runnable runnable, Runnable runnable2) {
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
    public void j(Bitmap bitmap, i2.c_2<? super Bitmap> cVar) {
        Object[] objArr = new Object[4];
        objArr[0] = "getImageFileThumb2";
        int height = bitmap.getHeight();
        StringBuilder sb = new StringBuilder();
        sb.append("hOrigin=");
        sb.append(originHeight);
        StringBuilder sb2 = new StringBuilder();
        sb2.append(" hNew=");
        sb2.append(newHeight.b);
        StringBuilder sb3 = new StringBuilder();
        sb3.append(" hShow=");
        sb3.append(height);
        objArr[1] = sb;
        objArr[2] = sb2;
        objArr[3] = sb3;
        ImageLoader.log(ImageLoader.INSTANCE, objArr);
        int i = newHeight.b;
        // The loaded bitmap is kept when no expected height is known (<= 0) or it is at least half
        // of it; e.g. expected 400 accepts heights from 200 up.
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
        g2.b_2 h = ((com.bumptech.glide.l_2) ((com.bumptech.glide.l_2) com.bumptech.glide.c_2.u(context).l().cd(url).g(k_2.c)).be(true)).h();
        com.bumptech.glide.l_2 glideRequest = (com.bumptech.glide.l_2) h;
        CharSequence key = signature;
        // A signature is applied only when non-empty, so an empty signature shares cache entries
        // with the unsigned url.
        if (key != null && key.length() != 0) {
            glideRequest.bc(new j2.e_2(signature));
        }
        glideRequest.bx(imageView);
        Runnable runnable2 = fallback;
        if (runnable2 != null) {
            runnable2.run();
        }
    }

    @Override
    public void i(Drawable drawable) {
    }

    @Override
    public void d(Drawable drawable) {
        // Load failure runs fallback; the image view is left unchanged.
        Runnable runnable = fallback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
