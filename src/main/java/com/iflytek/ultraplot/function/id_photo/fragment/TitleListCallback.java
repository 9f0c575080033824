package com.iflytek.ultraplot.function.id_photo.fragment;

import b6.u_2;

import java.util.List;

import p6.m_2;

import app.kotlin.internal.o_2;

public final class TitleListCallback extends o_2 implements m_2 {

    public final IDPhotoPhotoFragment fragment;

    public TitleListCallback(IDPhotoPhotoFragment fragment) {

        super(1);
        this.fragment = fragment;
    }

    public final void onListLoaded(List<String> list) {

        // Appends to the list, so each delivery adds to what earlier ones collected.
        IDPhotoPhotoFragment.access$getImagePaths(this.fragment).addAll(list);
    }

    @Override
    public Object i(Object list) {
        onListLoaded((List<String>) list);
        return u_2.b;
    }
}
