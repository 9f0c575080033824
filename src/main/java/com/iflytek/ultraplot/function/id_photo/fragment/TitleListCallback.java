/*
 * Collects the color-pair strings from the activity view model into the fragment's imagePaths.
 */
package com.iflytek.ultraplot.function.id_photo.fragment;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class TitleListCallback extends Lambda implements Function1 {

    public final IDPhotoPhotoFragment fragment;

    public TitleListCallback(IDPhotoPhotoFragment fragment) {

        super(1);
        this.fragment = fragment;
    }

    public final void onListLoaded(List<String> list) {

        // Appends rather than replaces, so each emission adds to whatever earlier emissions left
        // in imagePaths.
        IDPhotoPhotoFragment.access$getImagePaths(this.fragment).addAll(list);
    }

    @Override
    public Object invoke(Object list) {
        onListLoaded((List<String>) list);
        return Unit.INSTANCE;
    }
}
