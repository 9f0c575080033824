/*
 * Turns a Kotlin Function1 into a LiveData Observer: onChanged hands each emitted value to the
 * function without checking its type. Two instances are equal when they wrap the same function,
 * and hashCode follows the function too.
 */
package app.mine;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class TextModifyFunctionObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public TextModifyFunctionObserver(Function1 function1) {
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
        // Equality requires the other object to implement both interfaces before the delegates are
        // compared.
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
