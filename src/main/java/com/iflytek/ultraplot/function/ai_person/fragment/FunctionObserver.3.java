package com.iflytek.ultraplot.function.ai_person.fragment;

import androidx.lifecycle.Observer;

import function.Function1;
import app.kotlin.internal.FunctionAdapter;
import model.KFunction;

import java.util.Objects;

/**
 * Adapts a Function1 to a LiveData observer. Equality and hash code follow the wrapped function,
 * so two instances over the same function compare equal.
 */
public final class FunctionObserver implements Observer, FunctionAdapter {
        private final Function1 function;

        public FunctionObserver(Function1 function) {
            this.function = function;
        }

        @Override
        public final KFunction<?> getFunctionDelegate() {
            return function;
        }

        @Override
        public final void onChanged(Object obj) {
            function.invoke(obj);
        }

        @Override
        public final boolean equals(Object obj) {
            if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
                return Objects.equals(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return getFunctionDelegate().hashCode();
        }
    }
