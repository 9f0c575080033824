/*
 * Adapts a one-argument Kotlin function to the LiveData Observer interface, passing each changed
 * value straight to it. Equality and hashing use the wrapped function, so separate adapters around
 * one function compare equal.
 */
package com.iflytek.ultraplot.function.editor_png.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/** Lets a Kotlin function act as a LiveData observer. */
public final class FunctionObserver
  implements Observer, FunctionAdapter
{

  public final Function1 function;

  public FunctionObserver(Function1 function) {
    Intrinsics.checkNotNullParameter(function, "function");
    this.function = function;
  }

  @Override
  public final Function<?> getFunctionDelegate() {
    return function;
  }

  @Override
  public final void onChanged(Object value) {
    function.invoke(value);
  }

  @Override
  public final boolean equals(Object o) {
    // Any object that is both an Observer and a FunctionAdapter matches when its delegate equals
    // this one's.
    if ((o instanceof Observer) && (o instanceof FunctionAdapter)) {
      return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) o).getFunctionDelegate());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }
}
