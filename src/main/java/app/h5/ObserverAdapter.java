/*
 * Wraps a Kotlin Function1 as a LiveData Observer and forwards each value to it. Equality and hash
 * codes compare only the wrapped function, so two adapters around the same function count as equal
 * observers. This matters to any observer registry that compares with equals.
 */
package app.h5;

import androidx.lifecycle.Observer;

import java.util.Objects;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;

public final class ObserverAdapter implements Observer, FunctionAdapter {

    public final Function1 function;

    public ObserverAdapter(Function1 fun1){
        this.function = fun1;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public final Function<?> getFunctionDelegate(){
        return function;
    }

    @Override
    public final void onChanged(Object obj){
        function.invoke(obj);
    }

    @Override
    public final boolean equals(Object obj){
        return obj instanceof Observer && obj instanceof FunctionAdapter && Objects.equals(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
    }

    @Override
    public final int hashCode(){
        return getFunctionDelegate().hashCode();
    }
}
