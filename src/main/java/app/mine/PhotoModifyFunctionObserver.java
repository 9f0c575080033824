/*
 * Wraps a Kotlin Function1 as a raw LiveData Observer, passing each emitted value unchecked to the
 * function. equals and hashCode compare only the wrapped function, so two wrappers around one
 * function count as the same observer.
 */
package app.mine;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoModifyFunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public PhotoModifyFunctionObserver(Function1 function1) {
        this.function = function1;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj) {
        // Any object that is both Observer and FunctionAdapter can compare equal, not only this
        // class.
        if (!(obj instanceof Observer) || !(obj instanceof FunctionAdapter)) {
            return false;
        }
        return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
