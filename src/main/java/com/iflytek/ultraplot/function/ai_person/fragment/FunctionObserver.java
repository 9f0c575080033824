package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.lifecycle.Observer;

import b6.c_2;

import p6.m_2;

import app.kotlin.internal.i_2;
import app.kotlin.internal.n_2;

/**
 * Adapts an m_2 function to a LiveData Observer. Equality and hashCode use the wrapped function,
 * so two wrappers of the same function count as the same observer.
 */
public final class FunctionObserver<X> implements Observer<X>, i_2 {

    public final m_2 function;

    public FunctionObserver(m_2 function) {
        this.function = function;
    }

    @Override
    public final c_2<?> b() {
        return this.function;
    }

    @Override
    public final void onChanged(X x) {
        this.function.i(x);
    }

    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof Observer) && (obj instanceof i_2)) {
            return n_2.c(b(), ((i_2) obj).b());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return b().hashCode();
    }
}
