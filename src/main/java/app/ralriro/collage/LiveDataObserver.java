/*
 * Adapts a Kotlin one-argument function into a LiveData Observer: onChanged passes each new value
 * straight to the function and ignores its Unit result. Equality and hash code come from the
 * wrapped function, so two wrappers around the same function compare equal.
 */
package app.ralriro.collage;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import java.util.Objects;

import kotlin.Function;
import kotlin.Unit;

import kotlin.jvm.internal.FunctionAdapter;

public final class LiveDataObserver<T> implements Observer<T>, FunctionAdapter {

    @NonNull private final Function1 function;

    public LiveDataObserver(@NonNull Function1<? super T, Unit> function) {
        this.function = function;
    }

    @NonNull
    @Override
    public final Function<?> getFunctionDelegate() {
        return function;
    }

    @Override
    public final void onChanged(T value) {
        function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        // Accepts any Observer that also exposes a function delegate, not only this class.
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            result = Objects.equals(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
