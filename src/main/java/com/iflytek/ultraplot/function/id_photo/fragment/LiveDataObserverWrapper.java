package com.iflytek.ultraplot.function.id_photo.fragment;

import androidx.lifecycle.Observer;

import b6.c_2;

import p6.m_2;

import app.kotlin.internal.i_2;
import app.kotlin.internal.n_2;

/**
 * Adapts a callback to Observer. Equality and hash code follow the wrapped callback, so two
 * wrappers around the same callback compare equal.
 */
public final class LiveDataObserverWrapper implements Observer, i_2 {

    public final m_2 function;

    public LiveDataObserverWrapper(
            m_2 function) {

        super();
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {

        this.function.i(value);
    }

    @Override
    public final boolean equals(Object other) {

        return ((other instanceof Observer) && (other instanceof i_2)) ? n_2.c(this.b(), ((i_2) other).b()) : false;
    }

    @Override
    public final c_2<?> b() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return this.b().hashCode();
    }
}
