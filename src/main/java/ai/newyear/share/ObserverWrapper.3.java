package ai.newyear.share;

import androidx.lifecycle.Observer;

import b6.c_2;

import java.util.Objects;

import p6.m_2;

import app.kotlin.internal.i_2;

/**
 * Adapts a function object to a LiveData Observer.
 */
public final class ObserverWrapper<T> implements Observer<T>, i_2 {
  public final m_2 function;

  public ObserverWrapper(m_2 function) {
    this.function = function;
  }

  @Override
  public final c_2<?> b() {
    return this.function;
  }

  @Override
  public final void onChanged(T t) {
    this.function.i(t);
  }

  /**
   * Equality and hash come from the wrapped function, so two wrappers around the same function
   * count as the same observer.
   */
  @Override
  public final boolean equals(Object other) {
    return other instanceof Observer
        && other instanceof i_2
        ? Objects.equals(this.b(), ((i_2) other).b()) : false;
  }

  @Override
  public final int hashCode() {
    return this.b().hashCode();
  }
}
