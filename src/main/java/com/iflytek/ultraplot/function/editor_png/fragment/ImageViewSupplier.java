/*
 * Lazily resolves a color row's root view as an ImageView for the row holder, which wraps an
 * instance in a Kotlin lazy.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ImageViewSupplier extends Lambda<ImageView> implements Function0<ImageView> {
    final View rootView;

    ImageViewSupplier(View view) {
        super(0);
        this.rootView = view;
    }

    @Override
    public final ImageView invoke() {
        View view = this.rootView;
        // A root that is not an ImageView yields null, so every caller null-checks before setting
        // images.
        if (!(view instanceof ImageView)) {
            view = null;
        }
        return (ImageView) view;
    }
}
