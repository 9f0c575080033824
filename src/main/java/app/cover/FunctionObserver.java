/*
 * Adapts a one-argument function into a LiveData Observer that forwards each onChanged value to
 * it, and exposes the function as its delegate so that two adapters around the same function
 * compare equal.
 */
package app.cover;

import androidx.lifecycle.Observer;

import kotlin.reflect.KFunction;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * 绑定 lambda 到 LiveData 的 Observer
 */
public final class FunctionObserver
    implements
    Observer,
    FunctionAdapter {

  public final Function1 function;

  /**
   * Rejects a null function at construction, so onChanged and hashCode use it without checks.
   */
  public FunctionObserver(Function1 function) {
    Intrinsics.checkNotNullParameter(function, "function");
    this.function = function;
  }

  @Override
  public final kotlin.Function<?> getFunctionDelegate() {
    return this.function;
  }

  @Override
  public final void onChanged(Object p0) {
    this.function.invoke(p0);
  }

  /**
   * Equality depends on the wrapped function, not on identity: any Observer that is also a
   * FunctionAdapter with an equal delegate matches, and hashCode uses the same delegate to stay
   * consistent.
   */
  public final boolean equals(Object other) {
    return other instanceof Observer
            && (other instanceof FunctionAdapter) && Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter)other).getFunctionDelegate());
  }

  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }
}
